// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.LivingEntity): health, damage through hurtServer, death, effects, attributes, equipment.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    public int deathTime;
    public int invulnerableTime;
    protected float lastHurt;
    private DamageSource lastDamageSource;
    private Player lastHurtByPlayer;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(this::onAttributeUpdated);
        attributes.add(Attributes.MAX_HEALTH, type.defaultMaxHealth() > 0 ? type.defaultMaxHealth() : 20.0D);
        attributes.add(Attributes.MOVEMENT_SPEED, 0.25D);
        attributes.add(Attributes.ARMOR, 0.0D);
        attributes.add(Attributes.SCALE, 1.0D);
        attributes.add(Attributes.STEP_HEIGHT, 0.6D);
        attributes.add(Attributes.JUMP_STRENGTH, 0.42D);
        attributes.add(Attributes.GRAVITY, 0.08D);
        attributes.add(Attributes.SAFE_FALL_DISTANCE, 3.0D);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            equipment.put(slot, ItemStack.EMPTY);
        }
        this.health = getMaxHealth();
    }

    protected void onAttributeUpdated(AttributeInstance instance) {
        if (instance.getAttribute() == Attributes.MAX_HEALTH && getHealth() > getMaxHealth()) {
            setHealth(getMaxHealth());
        }
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return attributes.getValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (getHealth() > 0.0F) {
            setHealth(getHealth() + amount);
        }
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    public float getScale() {
        return (float) getAttributeValue(Attributes.SCALE);
    }

    @Override
    public float getBbWidth() {
        return super.getBbWidth() * getScale();
    }

    @Override
    public float getBbHeight() {
        return super.getBbHeight() * getScale();
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect);
    }

    public boolean addEffect(MobEffectInstance instance) {
        return addEffect(instance, null);
    }

    /**
     * The effect is only stored and gives no attribute modifiers, unlike Minecraft, where effects
     * such as Speed change the entity's attributes.
     */
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        if (isDeadOrDying()) {
            return false;
        }
        MobEffectInstance existing = activeEffects.get(instance.getEffect());
        if (existing == null) {
            activeEffects.put(instance.getEffect(), new MobEffectInstance(instance));
            return true;
        }
        return existing.update(instance);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.get(slot);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.EMPTY : stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public void onEquippedItemBroken(Item item, EquipmentSlot slot) {
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    public Player getLastHurtByPlayer() {
        return lastHurtByPlayer;
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isRemoved() || (isInvulnerable() && !source.bypassesInvulnerability());
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        if (isInvulnerableTo(level, source)) {
            return false;
        }
        if (isDeadOrDying()) {
            return false;
        }
        if (source.isFire() && hasEffect(MobEffects.FIRE_RESISTANCE)) {
            return false;
        }
        if (damage < 0.0F) {
            damage = 0.0F;
        }
        if (invulnerableTime > 10 && !source.bypassesInvulnerability()) {
            if (damage <= lastHurt) {
                return false;
            }
            actuallyHurt(level, source, damage - lastHurt);
            lastHurt = damage;
        } else {
            lastHurt = damage;
            invulnerableTime = 20;
            actuallyHurt(level, source, damage);
        }
        lastDamageSource = source;
        Entity attacker = source.getEntity();
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
        }
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    /**
     * Health drops by the full amount here, unlike Minecraft, where armour, protection
     * enchantments and absorption reduce the damage first.
     */
    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        setHealth(getHealth() - amount);
    }

    /**
     * Here dying only marks the entity dead and fires the Fabric kill event, whereas Minecraft
     * also drops the entity's loot and experience.
     */
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        dead = true;
        Entity killer = source.getEntity();
        if (killer != null && level() instanceof ServerLevel serverLevel) {
            ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(serverLevel, killer, this, source);
        }
    }

    public boolean isDead() {
        return dead;
    }

    protected int deathAnimationTicks() {
        return 20;
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        if (level() instanceof ServerLevel serverLevel && isAlive()) {
            tickAir(serverLevel);
        }
        if (level() instanceof ServerLevel) {
            Iterator<MobEffectInstance> iterator = activeEffects.values().iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().tickServer()) {
                    iterator.remove();
                }
            }
        }
        if (getHealth() > getMaxHealth()) {
            setHealth(getMaxHealth());
        }
        if (isDeadOrDying()) {
            deathTime++;
            if (!(this instanceof Player) && deathTime >= deathAnimationTicks()) {
                remove(RemovalReason.KILLED);
            }
        }
    }

    // Under water (eyes in a water block) air runs out and then drowning hurts; out of it air comes back.
    private void tickAir(ServerLevel level) {
        // Only a plain water block counts, so eyes inside a waterlogged block stay dry here,
        // unlike Minecraft, which checks the fluid.
        boolean eyesInWater = level.getBlockState(net.minecraft.core.BlockPos.containing(getX(), getEyeY(), getZ()))
                .is(net.minecraft.world.level.block.Blocks.WATER);
        // Any living entity can drown here, whereas Minecraft spares entities that can breathe
        // under water.
        if (eyesInWater && !hasEffect(MobEffects.WATER_BREATHING) && !(this instanceof Player player && player.isCreative())) {
            setAirSupply(getAirSupply() - 1);
            if (getAirSupply() <= -20) {
                setAirSupply(0);
                hurtServer(level, damageSources().drown(), 2.0F);
            }
        } else if (getAirSupply() < getMaxAirSupply()) {
            setAirSupply(Math.min(getAirSupply() + 4, getMaxAirSupply()));
        }
    }
}
