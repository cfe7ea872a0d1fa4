package net.minecraft.sounds;

/** Stand-in for a sound event: its id. */
public record SoundEvent(String id) {}
