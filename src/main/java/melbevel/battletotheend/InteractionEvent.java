/*
 * Handles players attacking or using interaction entities on the server. It reads the entity's
 * tags and returns SUCCESS, which stops further handling of that attack or use. Any other entity,
 * a client-side call, an off-hand use or a use with no hit result gets PASS, so normal handling
 * continues.
 */
package melbevel.battletotheend;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Interaction;

public class InteractionEvent {
    public static void register() {
        useCallback();
        attackCallback();
    }

    public static void attackCallback() {
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            if (world.isClientSide()) return InteractionResult.PASS;

            if (!(entity instanceof Interaction)) return InteractionResult.PASS;

            entity.entityTags();

            return InteractionResult.SUCCESS;
        });
    }

    public static void useCallback() {
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // PASS is checked before the side check, so a use without a hit result is never
            // handled here.
            if (hit == null) return InteractionResult.PASS;

            if (world.isClientSide()) return InteractionResult.PASS;

            if (!(entity instanceof Interaction)) return InteractionResult.PASS;

            // Off-hand uses pass, so the main-hand use is the only one consumed.
            if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;

            entity.entityTags();

            return InteractionResult.SUCCESS;
        });
    }
}
