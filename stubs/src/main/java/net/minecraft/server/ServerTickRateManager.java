// Stand-in for Minecraft 26.1 (net.minecraft.server.ServerTickRateManager): the tick rate and the frozen flag.
package net.minecraft.server;

public class ServerTickRateManager {
    private float tickrate = 20.0F;
    private boolean frozen;

    public float tickrate() {
        return tickrate;
    }

    public void setTickRate(float tickrate) {
        this.tickrate = Math.max(tickrate, 1.0F);
    }

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * Frozen stepping is absent; the real check also passes while stepping.
     */
    public boolean runsNormally() {
        return !frozen;
    }
}
