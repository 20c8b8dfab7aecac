/*
 * Holds one instance of each tick-driven challenge and routes server events to them. register must
 * run once at startup: it fills the list, forwards chat messages and SimonActionPayload packets to
 * SimonSaysChallenge, and on each unpaused server tick it ticks FirstMilestoneChallenge and then
 * every active challenge in list order. start, stop and get find a challenge by its exact class,
 * and the on* methods pass gameplay events to the challenges that track them.
 */
package melbevel.battletotheend.challenges;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

import melbevel.battletotheend.GamePauseManager;
import melbevel.battletotheend.network.SimonActionPayload;

public class ChallengeManager {
    
    /**
     * Insertion order is the order in which challenges are ticked and receive events; each class
     * is added once, and every lookup stops at the first match.
     */
    private static final List<TickChallenge> challenges = new ArrayList<>();
    
    /**
     * Calling this a second time would add a second set of instances and register every listener
     * again.
     */
    public static void register() {
        challenges.add(new FreeFallChallenge());
        challenges.add(new HalfHeartChallenge());
        challenges.add(new MostXpPointsChallenge());
        challenges.add(new HeightLockChallenge());
        challenges.add(new DiamondMineChallenge());
        challenges.add(new IronMineChallenge());
        challenges.add(new MobCircleChallenge());
        challenges.add(new MostMobKillsChallenge());
        challenges.add(new StoneToolsChallenge());
        challenges.add(new NoDamageChallenge());
        challenges.add(new MostDifferentBlocksBrokenChallenge());
        challenges.add(new EmptyInventoryChallenge());
        challenges.add(new FirstHeightChallenge());
        challenges.add(new FirstTotalItemsChallenge());
        challenges.add(new FirstItemBreakChallenge());
        challenges.add(new MostBiomesTraveledChallenge());
        challenges.add(new MostDistanceTraveledChallenge());
        challenges.add(new MostItemsCraftedChallenge());
        challenges.add(new NoAirChallenge());
        challenges.add(new NoHungerChallenge());
        challenges.add(new TeamTotalHeartsChallenge());
        challenges.add(new SimonSaysChallenge());
        
        ServerMessageEvents.CHAT_MESSAGE.register((message, sender, params) -> {
            // Only the signed text content of the chat message is passed on, not the decorated
            // chat component.
            SimonSaysChallenge.onChatMessage(sender, message.signedContent());
        });
        
        ServerPlayNetworking.registerGlobalReceiver(SimonActionPayload.TYPE, (payload, context) -> {
            SimonSaysChallenge.onClientAction(context.player(), payload.action());
        });
        
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // While paused, nothing is ticked, including FirstMilestoneChallenge, so no challenge
            // state is advanced by ticks during a pause.
            if (GamePauseManager.isPaused()) return;
            // Ticked on every unpaused tick whether or not any listed challenge is active, and
            // before the list is walked.
            FirstMilestoneChallenge.tick(server);
            for (TickChallenge challenge : challenges) {
                if (challenge.isActive()) challenge.tick(server);
            }
        });
    }
    
    /**
     * Compares exact runtime classes, so a subclass never matches its parent's entry; an
     * unregistered class is ignored without error.
     */
    public static void start(Class<? extends TickChallenge> challengeClass) {
        for (TickChallenge challenge : challenges) {
            if (challenge.getClass() == challengeClass) {
                challenge.start();
                return;
            }
        }
    }
    
    /**
     * Passes the duration in minutes to the timed start overload; if no instance matches, nothing
     * starts and no error is raised.
     */
    public static void startTimed(Class<? extends TimedTickChallenge> challengeClass, int minutes) {
        for (TickChallenge challenge : challenges) {
            if (challenge.getClass() == challengeClass && challenge instanceof TimedTickChallenge) {
                ((TimedTickChallenge) challenge).start(minutes);
                return;
            }
        }
    }
    
    public static void stop(Class<? extends TickChallenge> challengeClass) {
        for (TickChallenge challenge : challenges) {
            if (challenge.getClass() == challengeClass) {
                challenge.stop();
                return;
            }
        }
    }
    
    /**
     * Calls stop only on challenges that report themselves active, so inactive ones get no extra
     * stop call.
     */
    public static void stopAll() {
        for (TickChallenge challenge : challenges) {
            if (challenge.isActive()) challenge.stop();
        }
    }
    
    /**
     * Returns null when no instance of exactly that class is registered, so callers have to check
     * the result before using it.
     */
    public static TickChallenge get(Class<? extends TickChallenge> challengeClass) {
        for (TickChallenge challenge : challenges) {
            if (challenge.getClass() == challengeClass) return challenge;
        }
        return null;
    }
    
    /**
     * Events are sent without checking isActive, so any filtering by active state is left to the
     * receiving challenge.
     */
    public static void onBlockBroken(ServerPlayer player, BlockPos pos, BlockState state) {
        for (TickChallenge challenge : challenges) {
            if (challenge instanceof DiamondMineChallenge) {
                ((DiamondMineChallenge) challenge).onBlockBroken(player, pos, state);
            }
            if (challenge instanceof IronMineChallenge) {
                ((IronMineChallenge) challenge).onBlockBroken(player, pos, state);
            }
            if (challenge instanceof MostDifferentBlocksBrokenChallenge) {
                ((MostDifferentBlocksBrokenChallenge) challenge).onBlockBroken(player, pos, state);
            }
            if (challenge instanceof SimonSaysChallenge) {
                // SimonSaysChallenge takes these events through static methods; the instanceof
                // test only confirms it is registered, so the call happens once per registered
                // instance.
                SimonSaysChallenge.onBlockBroken(player);
            }
        }
    }
    
    /**
     * Only SimonSaysChallenge is notified of block use, through the same static pattern as in
     * onBlockBroken.
     */
    public static void onBlockPlaced(ServerPlayer player) {
        for (TickChallenge challenge : challenges) {
            if (challenge instanceof SimonSaysChallenge) {
                SimonSaysChallenge.onBlockPlaced(player);
            }
        }
    }
    
    /**
     * Only NoDamageChallenge listens for damage; no other challenge receives it here.
     */
    public static void onPlayerDamaged(ServerPlayer victim) {
        for (TickChallenge challenge : challenges) {
            if (challenge instanceof NoDamageChallenge) {
                ((NoDamageChallenge) challenge).onPlayerDamaged(victim);
            }
        }
    }
    
    public static void onMobKilled(ServerPlayer killer, LivingEntity killed) {
        for (TickChallenge challenge : challenges) {
            if (challenge instanceof MostMobKillsChallenge) {
                ((MostMobKillsChallenge) challenge).onMobKilled(killer, killed);
            }
        }
    }
    
    /**
     * One crafted stack reaches both StoneToolsChallenge and MostItemsCraftedChallenge, and each
     * does its own counting.
     */
    public static void onItemCrafted(ServerPlayer player, net.minecraft.world.item.ItemStack stack) {
        for (TickChallenge challenge : challenges) {
            if (challenge instanceof StoneToolsChallenge) {
                ((StoneToolsChallenge) challenge).onItemCrafted(player, stack);
            }
            if (challenge instanceof MostItemsCraftedChallenge) {
                ((MostItemsCraftedChallenge) challenge).onItemCrafted(player, stack);
            }
        }
    }
    
    public static void onItemBroken(ServerPlayer player, net.minecraft.world.item.ItemStack stack) {
        for (TickChallenge challenge : challenges) {
            if (challenge instanceof FirstItemBreakChallenge) {
                ((FirstItemBreakChallenge) challenge).onItemBroken(player, stack);
            }
        }
    }
}
