/*
 * Hooks two Fabric server events into the challenge system. A finished block break goes to
 * ChallengeManager.onBlockBroken, and a right-click on a block while holding a BlockItem goes to
 * ChallengeManager.onBlockPlaced. Both handlers ignore the client side and players who have no
 * team.
 */
package melbevel.battletotheend.challenges;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;

public class BlockBreakEvent {
    
    public static void register() {
        PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
            if (world.isClientSide()) return;
            
            if (player.getTeam() == null) return;
            
            if (world instanceof ServerLevel) {
                ChallengeManager.onBlockBroken((ServerPlayer) player, pos, state);
            }
        });
        
        // Runs when a player uses a block, before any placement is resolved, so the held item only
        // signals an intended placement. The callback always returns PASS, so normal interaction
        // and placement still go ahead.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) -> {
            if (world.isClientSide()) return InteractionResult.PASS;
            
            if (player instanceof ServerPlayer) {
                var serverPlayer = (ServerPlayer) player;
                if (serverPlayer.getTeam() == null) return InteractionResult.PASS;
                
                var stack = serverPlayer.getItemInHand(hand);
                if (stack.getItem() instanceof BlockItem) {
                    ChallengeManager.onBlockPlaced(serverPlayer);
                }
            }
            
            return InteractionResult.PASS;
        });
    }
}
