/*
 * Mixin accessor interface that reads and writes ClientInput's keyPresses and moveVector fields,
 * so other mixins, such as the keyboard tick hook, can replace the per-tick input state.
 */
package melbevel.battletotheend.client.mixin;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ClientInput.class)
public interface ClientInputAccessor {
    @Accessor("keyPresses")
    Input btte$getKeyPresses();

    @Accessor("keyPresses")
    void btte$setKeyPresses(Input value);

    @Accessor("moveVector")
    Vec2 btte$getMoveVector();

    @Accessor("moveVector")
    void btte$setMoveVector(Vec2 value);
}
