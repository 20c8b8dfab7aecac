// Stand-in for Minecraft 26.1 (net.minecraft.world.BossEvent): a boss bar's name, progress, colour and flags.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected float progress;
    protected BossBarColor color;
    protected boolean darkenScreen;
    protected boolean playBossMusic;
    protected boolean createWorldFog;

    public BossEvent(Component name, BossBarColor color) {
        this.name = name;
        this.color = color;
        this.progress = 1.0F;
    }

    public Component getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public BossBarColor getColor() {
        return color;
    }

    public BossEvent setDarkenScreen(boolean darkenScreen) {
        this.darkenScreen = darkenScreen;
        return this;
    }

    public BossEvent setPlayBossMusic(boolean playBossMusic) {
        this.playBossMusic = playBossMusic;
        return this;
    }

    public BossEvent setCreateWorldFog(boolean createWorldFog) {
        this.createWorldFog = createWorldFog;
        return this;
    }

    /**
     * Only PINK exists here; Minecraft's enum also has BLUE, RED, GREEN, YELLOW, PURPLE and WHITE.
     */
    public enum BossBarColor {
        PINK("pink");

        private final String name;

        BossBarColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum BossBarOverlay {
        PROGRESS
    }
}
