// Stand-in for Minecraft 26.1 (net.minecraft.server.PlayerAdvancements): a player's advancement progress; award grants a criterion.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.AdvancementType;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.gamerules.GameRules;

public class PlayerAdvancements {
    private final Map<Identifier, AdvancementProgress> progress = new LinkedHashMap<>();
    private ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> {
            AdvancementProgress started = new AdvancementProgress();
            started.update(advancement.value().criteria());
            return started;
        });
    }

    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress advancementProgress = getOrStartProgress(advancement);
        boolean wasDone = advancementProgress.isDone();
        boolean granted = advancementProgress.grantProgress(criterion);
        // Completion grants no rewards here, unlike the real class, which gives the advancement's
        // rewards to the player.
        if (granted && !wasDone && advancementProgress.isDone()) {
            announce(advancement);
        }
        return granted;
    }

    private void announce(AdvancementHolder advancement) {
        DisplayInfo display = advancement.value().display().orElse(null);
        MinecraftServer server = player.level().getServer();
        // Announces even when the display turns chat announcement off, which the real class
        // checks.
        if (display == null || server == null || !server.getGameRules().get(GameRules.SHOW_ADVANCEMENT_MESSAGES)) {
            return;
        }
        // Literal English text; the real announcement is a translatable message.
        String verb = display.getType() == AdvancementType.CHALLENGE ? " has completed the challenge "
                : display.getType() == AdvancementType.GOAL ? " has reached the goal " : " has made the advancement ";
        Component name = advancement.value().name().orElse(Component.literal(advancement.id().toString()));
        server.getPlayerList().broadcastSystemMessage(Component.literal(player.getName().getString() + verb).append(name), false);
    }
}
