// Stand-in for Minecraft 26.1 (net.minecraft.network.PacketListener): the type a packet is handled by.
package net.minecraft.network;

public interface PacketListener {
}
