// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.EntityType): an entity kind with its id, size and factory.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.monster.illager.Illusioner;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private static final Map<Identifier, EntityType<?>> BY_ID = new LinkedHashMap<>();

    public static final EntityType<ServerPlayer> PLAYER = register("player", null, 0.6F, 1.8F, 20.0F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, 0.0F);
    public static final EntityType<EndCrystal> END_CRYSTAL = register("end_crystal", EndCrystal::new, 2.0F, 2.0F, 0.0F);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, 16.0F, 8.0F, 200.0F);
    public static final EntityType<Mannequin> MANNEQUIN = register("mannequin", Mannequin::new, 0.6F, 1.8F, 20.0F);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F, 20.0F);
    public static final EntityType<Illusioner> ILLUSIONER = register("illusioner", Illusioner::new, 0.6F, 1.95F, 32.0F);
    public static final EntityType<Shulker> SHULKER = register("shulker", Shulker::new, 1.0F, 1.0F, 30.0F);
    public static final EntityType<Breeze> BREEZE = register("breeze", Breeze::new, 0.6F, 1.77F, 30.0F);
    public static final EntityType<Bat> BAT = register("bat", Bat::new, 0.5F, 0.9F, 6.0F);
    public static final EntityType<Allay> ALLAY = register("allay", Allay::new, 0.35F, 0.6F, 20.0F);
    public static final EntityType<IronGolem> IRON_GOLEM = register("iron_golem", IronGolem::new, 1.4F, 2.7F, 100.0F);
    public static final EntityType<HappyGhast> HAPPY_GHAST = register("happy_ghast", HappyGhast::new, 4.0F, 4.0F, 20.0F);
    /**
     * Skeleton, wither skeleton and zombified piglin are plain Monster objects here and the cow
     * below a plain Animal, while Minecraft gives each its own class.
     */
    public static final EntityType<Monster> SKELETON = register("skeleton", Monster::new, 0.6F, 1.99F, 20.0F);
    public static final EntityType<Monster> WITHER_SKELETON = register("wither_skeleton", Monster::new, 0.7F, 2.4F, 20.0F);
    public static final EntityType<Monster> ZOMBIFIED_PIGLIN = register("zombified_piglin", Monster::new, 0.6F, 1.95F, 20.0F);
    public static final EntityType<Minecart> MINECART = register("minecart", Minecart::new, 0.98F, 0.7F, 0.0F);
    public static final EntityType<Animal> COW = register("cow", Animal::new, 0.9F, 1.4F, 10.0F);

    private final Identifier id;
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final float maxHealth;

    private EntityType(Identifier id, EntityFactory<T> factory, float width, float height, float maxHealth) {
        this.id = id;
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.maxHealth = maxHealth;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, float width, float height, float maxHealth) {
        EntityType<T> type = new EntityType<>(Identifier.withDefaultNamespace(name), factory, width, height, maxHealth);
        BY_ID.put(type.id, type);
        return type;
    }

    public static EntityType<?> byId(Identifier id) {
        return BY_ID.get(id);
    }

    public Identifier id() {
        return id;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Minecraft's EntityType holds no health; maximum health comes from each living entity's
     * attributes.
     */
    public float defaultMaxHealth() {
        return maxHealth;
    }

    public String getDescriptionId() {
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    /**
     * The spawn reason is ignored and enabled features are not checked; Minecraft returns null for
     * a type whose feature is disabled in the level.
     */
    public T create(Level level, EntitySpawnReason reason) {
        return factory == null ? null : factory.create(this, level);
    }

    @Override
    public String toString() {
        return id.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
