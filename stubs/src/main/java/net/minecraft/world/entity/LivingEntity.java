package net.minecraft.world.entity;

/** Stand-in for a living entity under its current name: its health. */
public class LivingEntity extends net.minecraft.entity.Entity {
    private float health = 20f;

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = health; }
}
