// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.EquipmentSlot): hands, armour, body and saddle slots.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD,
    BODY,
    SADDLE
}
