package net.minecraft.entity;

/** Stand-in for a living entity under its 1.12-era name (same object as LivingEntity). */
public class EntityLivingBase extends net.minecraft.world.entity.LivingEntity {
}
