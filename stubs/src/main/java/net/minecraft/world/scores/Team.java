// Stand-in for Minecraft 26.1 (net.minecraft.world.scores.Team): a scoreboard team seen from outside.
package net.minecraft.world.scores;

import java.util.Collection;

import net.minecraft.ChatFormatting;

public abstract class Team {
    public abstract String getName();

    public abstract ChatFormatting getColor();

    public abstract Collection<String> getPlayers();

    public abstract boolean isAllowFriendlyFire();
}
