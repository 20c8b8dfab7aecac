// Stand-in for Minecraft 26.1 (net.minecraft.network.Connection): the local client's connection to the integrated server;
// each packet sent is handed to the server's handler at once.
package net.minecraft.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;

public class Connection {
    private final Consumer<Packet<?>> receiver;

    public Connection(Consumer<Packet<?>> receiver) {
        this.receiver = receiver;
    }

    public void send(Packet<?> packet) {
        receiver.accept(packet);
    }
}
