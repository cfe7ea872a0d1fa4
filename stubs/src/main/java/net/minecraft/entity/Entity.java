package net.minecraft.entity;

/** Stand-in for the game's entity under its 1.12-era name (same object as the current one). */
public class Entity extends net.minecraft.world.entity.Entity {
    /** 1.12 names rotationYaw, rotationPitch (degrees; negative pitch looks up). */
    public float field_70177_z;
    public float field_70125_A;

    /** 1.12 name ridingEntity: what the entity rides, or null. */
    public Entity field_184239_as;

    /** Whether the entity sneaks (1.12 setSneaking / isSneaking). */
    private boolean sneaking;

    public void func_70095_a(boolean sneaking) { this.sneaking = sneaking; }

    public boolean func_70093_af() { return sneaking; }

    /** Whether the entity sprints (1.12 setSprinting / isSprinting). */
    private boolean sprinting;

    public void func_70031_b(boolean sprinting) { this.sprinting = sprinting; }

    public boolean func_70051_ag() { return sprinting; }

    /** 1.12 getRidingEntity. */
    public Entity func_184187_bx() { return field_184239_as; }

    /** 1.12 turn: mouse counts, 0.15 degree each; a positive pitch count looks up. */
    public void func_70082_c(float yaw, float pitch) {
        field_70177_z += yaw * 0.15f;
        field_70125_A = Math.max(-90f, Math.min(90f, field_70125_A - pitch * 0.15f));
    }
}
