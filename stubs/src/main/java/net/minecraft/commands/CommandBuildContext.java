// Stand-in for Minecraft 26.1 (net.minecraft.commands.CommandBuildContext): the registries commands are built against.
package net.minecraft.commands;

import net.minecraft.core.RegistryAccess;

public interface CommandBuildContext {
    static CommandBuildContext simple(RegistryAccess registries) {
        return new CommandBuildContext() {
        };
    }
}
