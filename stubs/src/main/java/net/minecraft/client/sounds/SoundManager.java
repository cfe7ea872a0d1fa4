package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Stand-in for the game's sound manager: the stand-in has no sound device, so nothing plays. */
public class SoundManager {
    public void play(SoundInstance sound) {}
}
