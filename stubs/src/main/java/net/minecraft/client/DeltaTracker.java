// Stand-in for Minecraft 26.1 (net.minecraft.client.DeltaTracker): the frame's partial tick (frames land on whole ticks here).
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() {
        @Override
        public float getGameTimeDeltaPartialTick(boolean runsNormally) { return 1.0F; }
    };

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
