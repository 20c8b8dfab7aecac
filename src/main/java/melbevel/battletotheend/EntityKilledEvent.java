/*
 * Decides when the game ends and awards points on deaths, by listening to Fabric kill and
 * entity-unload events. A killed Ender Dragon ends the game. Other mobs killed by a player on a
 * team go to ChallengeManager. A dead player being unloaded gives every other team death points.
 * Dragon kills are credited to a player in a fixed order: the event's direct killer, the damage
 * source, the dragon's last player attacker, a remembered credit from recordDragonDamage, and then
 * the nearest player. The shared gameEnded flag makes the ending run once, and stays set until
 * resetGameEnded or setGameEnded(false) clears it.
 */
package melbevel.battletotheend;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.challenges.ChallengeManager;
import melbevel.battletotheend.challenges.ChallengeScheduler;
import melbevel.battletotheend.team.TeamData;

public class EntityKilledEvent {
    /**
     * How long a recorded dragon hit still counts for the kill: 20 * 20 = 400 ticks, which is 20
     * seconds at 20 ticks per second.
     */
    private static final int DRAGON_DAMAGE_MEMORY_TICKS = 20 * 20;
    private static final double DRAGON_BEDBOMB_ATTRIBUTION_RADIUS = 18.0D;
    /**
     * One credit per dragon, keyed by the dragon's UUID; each new credited hit overwrites the
     * previous one. It is cleared whenever the game-ended flag is reset to false.
     */
    private static final Map<UUID, DragonDamageCredit> dragonDamageCredits = new HashMap<>();

    /**
     * Shared guard: both endGame overloads set it before doing anything else, and every entry
     * point here checks it, so a dragon death seen by both listeners ends the game only once.
     */
    private static boolean gameEnded = false;

    public static void register() {
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.register((world, killer, killed, damageSource) -> {
            // Player deaths are not scored here; they are counted in the ENTITY_UNLOAD listener
            // below.
            if (killed instanceof ServerPlayer) return;
            if (killed instanceof EnderDragon dragon) {
                endGameFromDragonDeath(world.getServer(), dragon, damageSource, killer);
                return;
            }

            // Only mob kills by a player who is on a scoreboard team count toward challenges.
            if (!(killer instanceof ServerPlayer player)) return;
            Team killerTeam = player.getTeam();
            if (killerTeam == null) return;

            ChallengeManager.onMobKilled(player, killed);
        });

        ServerEntityEvents.ENTITY_UNLOAD.register((entity, world) -> {
            // Second route for a dragon death, used when no kill event ended the game first. It
            // passes null as the direct killer, so crediting starts from the dragon's last damage
            // source.
            if (!gameEnded && entity instanceof EnderDragon dragon && dragon.isDeadOrDying()) {
                endGameFromDragonDeath(world.getServer(), dragon, dragon.getLastDamageSource(), null);
                return;
            }

            // Once the game has ended, unloads of dead players no longer change team scores.
            if (gameEnded) return;
            if (!(entity instanceof ServerPlayer player)) return;
            if (!player.isDeadOrDying()) return;
            Team team = player.getTeam();
            if (team == null) return;

            NetherDeathPenaltyManager.handleNetherDeath(player);

            String deadTeamName = team.getName();
            // Every team except the dead player's own team gains the death points, with team names
            // compared case-insensitively. For example, with three teams and 2 death points, the
            // two other teams gain 2 each and the dead player's team stays the same.
            int pointsPerTeam = DebugSettings.getDeathPoints();

            for (TeamData data : TeamData.getAllTeams()) {
                if (data == null || data.name == null) continue;
                if (data.name.equalsIgnoreCase(deadTeamName)) continue;
                data.points += pointsPerTeam;
            }

            broadcastDeathPointsMessage(world.getServer(), player.getName().getString(), pointsPerTeam);
            // Scores are saved right away so the award survives a restart.
            WorldStateManager.saveNow(world.getServer());
        });
    }

    private static void broadcastDeathPointsMessage(MinecraftServer server, String playerName, int pointsPerTeam) {
        if (server == null) return;

        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(online);
            online.sendSystemMessage(Component.literal(playerName).withStyle(ChatFormatting.LIGHT_PURPLE)
                    .append(Component.literal(german ? " ist gestorben! Alle anderen Teams bekommen " : " died! All other teams get ").withStyle(ChatFormatting.DARK_PURPLE))
                    .append(Component.literal("+" + pointsPerTeam + " " + pointText(pointsPerTeam, german)).withStyle(ChatFormatting.LIGHT_PURPLE))
                    .append(Component.literal(".").withStyle(ChatFormatting.DARK_PURPLE)));
        }
    }

    /**
     * Only exactly 1 takes the singular; 0 and negative values use the plural.
     */
    private static String pointText(int points, boolean german) {
        if (german) return points == 1 ? "Punkt" : "Punkte";
        return points == 1 ? "point" : "points";
    }


    /**
     * Called for each hit on the dragon so a later death without a player in its damage source can
     * still be credited. Because crediting includes the proximity fallback, a hit with no player
     * source can credit the nearest player.
     */
    public static void recordDragonDamage(ServerLevel world, EnderDragon dragon, DamageSource damageSource) {
        if (world == null || dragon == null || damageSource == null || gameEnded) return;

        ServerPlayer player = resolvePlayerFromDamage(world, dragon, damageSource, null);
        if (player == null) return;

        // If crediting resolved through the stored credit, the same player is written back with
        // the current tick, which restarts their 400-tick window.
        dragonDamageCredits.put(
                dragon.getUUID(),
                new DragonDamageCredit(player.getUUID(), world.getServer().getTickCount())
        );
    }

    /**
     * A credited player on a team ends the game for that team. A player without a team ends it
     * under the player's name. Otherwise the direct killer, which may be null, is used.
     */
    private static void endGameFromDragonDeath(
            MinecraftServer server,
            EnderDragon dragon,
            DamageSource damageSource,
            Entity directKiller
    ) {
        if (server == null || dragon == null || gameEnded) return;

        // The cast assumes that dragon deaths are only handled on the server.
        ServerPlayer killer = resolvePlayerFromDamage((ServerLevel) dragon.level(), dragon, damageSource, directKiller);
        if (killer != null && killer.getTeam() != null) {
            endGame(server, killer, killer.getTeam());
            return;
        }

        if (killer != null) {
            endGame(server, killer);
            return;
        }

        endGame(server, directKiller);
    }

    private static ServerPlayer resolvePlayerFromDamage(
            ServerLevel world,
            EnderDragon dragon,
            DamageSource damageSource,
            Entity directKiller
    ) {
        // Checks run in order and the first player found wins. The order is: event killer, the
        // entity that caused the damage, the direct damage entity, the dragon's last player
        // attacker, the stored credit, and then the nearest players.
        if (directKiller instanceof ServerPlayer player) {
            return player;
        }

        if (damageSource != null) {
            if (damageSource.getEntity() instanceof ServerPlayer player) {
                return player;
            }

            if (damageSource.getDirectEntity() instanceof ServerPlayer player) {
                return player;
            }
        }

        if (dragon.getLastHurtByPlayer() instanceof ServerPlayer player) {
            return player;
        }

        DragonDamageCredit credit = dragonDamageCredits.get(dragon.getUUID());
        // The credit counts only within the memory window and only if that player is still online.
        // For example, a credit recorded at tick 1000 is used at tick 1350 (350 ≤ 400) but not at
        // tick 1401.
        if (credit != null && world.getServer().getTickCount() - credit.tick() <= DRAGON_DAMAGE_MEMORY_TICKS) {
            ServerPlayer memoryPlayer = world.getServer().getPlayerList().getPlayer(credit.playerUuid());
            if (memoryPlayer != null) {
                return memoryPlayer;
            }
        }

        Vec3 sourcePos = damageSource == null ? null : damageSource.getSourcePosition();
        if (sourcePos != null) {
            // Looks within 18 blocks of where the damage came from.
            ServerPlayer nearSource = findNearestPlayer(world, sourcePos, DRAGON_BEDBOMB_ATTRIBUTION_RADIUS);
            if (nearSource != null) {
                return nearSource;
            }
        }

        // Last resort: the nearest player within 36 blocks of the dragon itself. This can still
        // return null.
        return findNearestPlayer(world, dragon.position(), DRAGON_BEDBOMB_ATTRIBUTION_RADIUS * 2.0D);
    }

    private static ServerPlayer findNearestPlayer(ServerLevel world, Vec3 position, double radius) {
        ServerPlayer closest = null;
        // Starting from radius squared means players outside the sphere never win. For radius 18
        // the limit is 324, so a player at squared distance 300 qualifies.
        double closestDist = radius * radius;

        // The inflated box is a cube around the point; the squared-distance check below trims it
        // to a sphere. Spectators are never candidates. Because the check uses <=, a tie goes to
        // the later candidate.
        for (ServerPlayer candidate : world.getEntitiesOfClass(ServerPlayer.class, new AABB(position, position).inflate(radius), p -> !p.isSpectator())) {
            double dist = candidate.distanceToSqr(position);
            if (dist <= closestDist) {
                closestDist = dist;
                closest = candidate;
            }
        }

        return closest;
    }

    private static void endGame(MinecraftServer server, ServerPlayer killer, Team killerTeam) {
        if (gameEnded) return;
        // The flag is set before anything else, so any nested call that reaches endGame returns at
        // once.
        gameEnded = true;

        // Stop all systems
        GameTimer.stop();
        ChallengeScheduler.stop();
        ChallengeManager.stopAll();

        String teamName = killerTeam.getName();
        // Teams with no color (RESET) are shown in light purple.
        ChatFormatting teamColor = killerTeam.getColor() == ChatFormatting.RESET
                ? ChatFormatting.LIGHT_PURPLE
                : killerTeam.getColor();

        Component title = GameTimer.createColoredText("Dragon Hunt Rivals");

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(player);

            Component subtitle = Component.literal("")
                    .append(Component.literal(teamName).withStyle(teamColor, ChatFormatting.BOLD))
                    .append(Component.literal(german ? " hat den Enderdragon besiegt!" : " defeated the Ender Dragon!").withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));

            Component chatMessage = Component.literal("")
                    .append(Component.literal("Dragon Hunt Rivals: ").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                    .append(Component.literal(teamName).withStyle(teamColor, ChatFormatting.BOLD))
                    .append(Component.literal(german ? " hat durch den Enderdragon-Kill gewonnen!" : " won by defeating the Ender Dragon!").withStyle(ChatFormatting.LIGHT_PURPLE))
                    .append(Component.literal(german ? " Killer: " : " Killer: ").withStyle(ChatFormatting.DARK_PURPLE))
                    .append(Component.literal(killer.getName().getString()).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));

            player.sendSystemMessage(chatMessage);
            // The arguments are the title fade-in, stay and fade-out times in ticks: 1 s, 6 s and
            // 2 s. This packet is sent before the title and subtitle.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(20, 120, 40));
            player.connection.send(new ClientboundSetTitleTextPacket(title));
            player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
            player.level().playSound(null, player.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.MASTER, 1f, 1f);
            // Everyone else is moved to the killer's position in the killer's level but keeps
            // their own view direction; then all players become spectators.
            if (player != killer) {
                player.teleportTo(killer.level(), killer.getX(), killer.getY(), killer.getZ(), Set.of(), player.getYRot(), player.getXRot(), false);
            }
            player.setGameMode(GameType.SPECTATOR);
        }

        // Spectator-Mode für den Killer sicherstellen
        killer.setGameMode(GameType.SPECTATOR);

        WorldStateManager.saveNow(server);
    }

    /**
     * Fallback ending when no credited player has a team: the killer is named, but no team is
     * named.
     */
    private static void endGame(MinecraftServer server, Entity killer) {
        if (gameEnded) return;
        gameEnded = true;

        // Stop all systems
        GameTimer.stop();
        ChallengeScheduler.stop();
        ChallengeManager.stopAll();

        // A missing killer is shown as UNKNOWN; any other name is upper-cased.
        String killerName = killer == null ? "UNKNOWN" : killer.getName().getString().toUpperCase();

        Component title = GameTimer.createColoredText("Dragon Hunt Rivals");

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(player);

            Component subtitle = Component.literal(killerName).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)
                    .append(Component.literal(german ? " hat den Enderdragon besiegt!" : " defeated the Ender Dragon!").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));

            Component chatMessage = Component.literal("")
                    .append(Component.literal("Dragon Hunt Rivals: ").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                    .append(Component.literal(killerName).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                    .append(Component.literal(german ? " hat den Enderdragon besiegt!" : " defeated the Ender Dragon!").withStyle(ChatFormatting.LIGHT_PURPLE));

            player.sendSystemMessage(chatMessage);
            player.connection.send(new ClientboundSetTitlesAnimationPacket(20, 120, 40));
            player.connection.send(new ClientboundSetTitleTextPacket(title));
            player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
            player.level().playSound(null, player.blockPosition(), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.MASTER, 1f, 1f);
            // With no killer entity, players stay where they are and are only switched to
            // spectator.
            if (killer != null) {
                player.teleportTo((ServerLevel) killer.level(), killer.getX(), killer.getY(), killer.getZ(), Set.of(), player.getYRot(), player.getXRot(), false);
            }
            player.setGameMode(GameType.SPECTATOR);
        }

        WorldStateManager.saveNow(server);
    }


    public static boolean isGameEnded() {
        return gameEnded;
    }

    // Resets the end-of-game state and forgets recorded dragon damage
    public static void resetGameEnded() {
        gameEnded = false;
        dragonDamageCredits.clear();
    }

    public static void setGameEnded(boolean b) {
        // Unlike resetGameEnded, this clears dragon credits only when the flag is turned off;
        // setting it to true keeps them.
        gameEnded = b;
        if (!b) dragonDamageCredits.clear();
    }

    /**
     * The player credited for the latest counted hit, and the server tick count at which it was
     * recorded.
     */
    private record DragonDamageCredit(UUID playerUuid, int tick) {
    }
}
