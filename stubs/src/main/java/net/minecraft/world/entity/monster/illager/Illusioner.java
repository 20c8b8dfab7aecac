// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.monster.illager.Illusioner): the illusioner.
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Extends Monster directly, skipping Minecraft's spellcaster illager classes.
 */
public class Illusioner extends Monster {
    public Illusioner(EntityType<? extends Illusioner> type, Level level) {
        super(type, level);
    }
}
