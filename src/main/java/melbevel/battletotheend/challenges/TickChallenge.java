/*
 * Defines a challenge that is switched on and off and moved forward by server ticks.
 */
package melbevel.battletotheend.challenges;

import net.minecraft.server.MinecraftServer;

public interface TickChallenge {

    void start();

    void stop();

    boolean isActive();

    void tick(MinecraftServer server);
}
