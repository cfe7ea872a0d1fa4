package net.minecraft.world.damagesource;

/** Stand-in for a cause of damage: its message id. */
public record DamageSource(String msgId) {}
