package net.minecraft.world.entity;

/** Stand-in for Minecraft's equipment slots: the one the mod reads. */
public enum EquipmentSlot {
    HEAD
}
