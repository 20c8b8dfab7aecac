/*
 * Hooks the server's advancement award so that each fully completed advancement feeds the
 * challenge and stronghold logic, then scores points for the player's team and announces them. The
 * hook runs after award returns, using the shadowed player and progress lookup, and acts only when
 * the award granted something new and finished the advancement. Points depend on the advancement
 * frame, can be doubled by a debug setting, and the state is saved at once.
 */
package melbevel.battletotheend.mixin;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import melbevel.battletotheend.DebugSettings;
import melbevel.battletotheend.StrongholdSpawnManager;
import melbevel.battletotheend.WorldStateManager;
import melbevel.battletotheend.challenges.FirstMilestoneChallenge;
import melbevel.battletotheend.team.TeamData;

@Mixin(PlayerAdvancements.class)
public abstract class AdvancementsMixin {

    @Shadow private ServerPlayer player;

    @Shadow public abstract AdvancementProgress getOrStartProgress(AdvancementHolder advancement);

    @Inject(method = "award", at = @At("TAIL"))
    private void onAdvancementAwarded(
            AdvancementHolder advancement,
            String criterion,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // A false return means nothing new was granted, so re-awarding an existing criterion never
        // scores twice.
        if (!cir.getReturnValue()) return;

        String id = advancement.id().toString();

        // Recipe unlocks are ignored entirely, including by the challenge and stronghold hooks.
        if (id.startsWith("minecraft:recipes/")) return;

        AdvancementProgress progress = getOrStartProgress(advancement);
        // Advancements with several criteria score only on the criterion that completes them.
        if (!progress.isDone()) return;

        // These run before the team checks, so they also see advancements of players without a
        // team or TeamData.
        FirstMilestoneChallenge.onAdvancement(player, advancement);
        StrongholdSpawnManager.onAdvancement(player, id);

        Team mcTeam = player.getTeam();
        if (mcTeam == null) return;

        TeamData teamData = TeamData.getTeam(mcTeam.getName());
        if (teamData == null) return;

        int points = getAdvancementPoints(advancement);

        // With doubling on, a goal scores 6 and a challenge 10.
        if (DebugSettings.isDoubleAchivementPoints()) {
            points *= 2;
        }

        teamData.advancements++;
        teamData.points += points;

        ChatFormatting teamColor = mcTeam.getColor();
        // A team without a color reports RESET, which is replaced by WHITE for the player name.
        if (teamColor == ChatFormatting.RESET) {
            teamColor = ChatFormatting.WHITE;
        }

        // The advancement name is colored by frame and shows its description on hover; the points
        // label here is English only. The false flag puts the message in chat rather than the
        // action bar.
        player.level().getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("")
                        .withStyle(ChatFormatting.DARK_PURPLE)
                        .append(Component.literal(player.getName().getString() + " ")
                                .withStyle(teamColor))
                        .append(createAdvancementNameComponent(advancement, id))
                        .append(Component.literal(" "))
                        .append(Component.literal("+" + points + " " + (points == 1 ? "Point" : "Points"))
                                .withStyle(ChatFormatting.LIGHT_PURPLE)),
                false
        );
        WorldStateManager.saveNow(player.level().getServer());
    }

    /**
     * A task scores 1, a goal 3 and a challenge 5; an advancement without display data scores 1.
     */
    private int getAdvancementPoints(AdvancementHolder advancement) {
        return advancement.value().display()
                .map(display -> switch (display.getType()) {
                    case TASK -> 1;
                    case GOAL -> 3;
                    case CHALLENGE -> 5;
                })
                .orElse(1);
    }

    private MutableComponent createAdvancementNameComponent(
            AdvancementHolder advancement,
            String fallbackId
    ) {
        // Uses the raw id as the name when there is none, and as hover text when there is no
        // display.
        MutableComponent name = advancement.value().name()
                .map(Component::copy)
                .orElse(Component.literal(fallbackId));

        Component description = advancement.value().display()
                .map(display -> display.getDescription())
                .orElse(Component.literal(fallbackId));

        ChatFormatting advancementColor = advancement.value().display()
                .map(display -> display.getType().getChatColor())
                .orElse(ChatFormatting.GREEN);

        return name.withStyle(style -> style
                .withColor(advancementColor)
                .withHoverEvent(new HoverEvent.ShowText(description))
        );
    }
}
