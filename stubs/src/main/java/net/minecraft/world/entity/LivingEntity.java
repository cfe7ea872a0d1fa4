package net.minecraft.world.entity;

/** Stand-in for a living entity under its current name; the stand-in keeps no state of its own. */
public class LivingEntity extends net.minecraft.entity.Entity {
}
