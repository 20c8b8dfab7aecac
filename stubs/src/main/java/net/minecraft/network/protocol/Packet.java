// Stand-in for Minecraft 26.1 (net.minecraft.network.protocol.Packet): a message between server and client.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
