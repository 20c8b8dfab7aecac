// Stand-in for Minecraft 26.1 (net.minecraft.world.damagesource.DamageSource): a damage type plus the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 damageSourcePosition) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = damageSourcePosition;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    public String getMsgId() {
        return type.value().msgId();
    }

    public boolean is(ResourceKey<DamageType> key) {
        return type.is(key);
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) {
            return damageSourcePosition;
        }
        return directEntity != null ? directEntity.position() : null;
    }

    /**
     * Fixed to these two keys here; Minecraft checks the damage type's bypasses-invulnerability
     * tag instead.
     */
    public boolean bypassesInvulnerability() {
        return is(DamageTypes.GENERIC_KILL) || is(DamageTypes.FELL_OUT_OF_WORLD);
    }

    /**
     * A fixed list here; Minecraft checks the is-fire damage type tag.
     */
    public boolean isFire() {
        return is(DamageTypes.IN_FIRE) || is(DamageTypes.ON_FIRE) || is(DamageTypes.LAVA) || is(DamageTypes.HOT_FLOOR)
                || is(DamageTypes.CAMPFIRE) || is(DamageTypes.FIREBALL);
    }

    /**
     * Builds literal English text from a fixed table of message ids, where Minecraft returns a
     * translatable death message keyed by the message id, with killer and item variants.
     */
    public Component getLocalizedDeathMessage(LivingEntity victim) {
        String name = victim.getDisplayName().getString();
        Entity killer = causingEntity != null ? causingEntity : directEntity;
        String text = switch (getMsgId()) {
            case "inFire", "onFire" -> name + " burned to death";
            case "lava" -> name + " tried to swim in lava";
            case "fall" -> name + " hit the ground too hard";
            case "drown" -> name + " drowned";
            case "starve" -> name + " starved to death";
            case "outOfWorld" -> name + " fell out of the world";
            case "magic", "indirectMagic" -> name + " was killed by magic";
            case "wither" -> name + " withered away";
            case "explosion", "explosion.player" -> name + " blew up";
            case "genericKill" -> name + " was killed";
            case "player", "mob", "arrow", "trident", "thrown", "sting" -> killer != null
                    ? name + " was slain by " + killer.getDisplayName().getString() : name + " died";
            default -> name + " died";
        };
        return Component.literal(text);
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.unwrapKey().map(key -> key.identifier().toString()).orElse(getMsgId()) + ")";
    }
}
