// Stand-in for Fabric API (net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator): the generator handed to datagen entrypoints.
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
}
