package net.minecraft.client.resources.sounds;

/** Stand-in for a sound to play. */
public interface SoundInstance {
}
