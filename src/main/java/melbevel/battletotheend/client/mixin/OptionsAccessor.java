/*
 * Mixin accessor that lets code replace Options' keyMappings array; @Mutable lifts the final
 * modifier so the setter can assign the field.
 */
package melbevel.battletotheend.client.mixin;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Options.class)
public interface OptionsAccessor {
    @Mutable
    @Accessor("keyMappings")
    void btte$setKeyMappings(KeyMapping[] keyMappings);
}
