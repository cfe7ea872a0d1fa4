package net.minecraft.client.gui.narration;

/** Stand-in for the game's narration sink; the stand-in has no narrator, so nothing is read. */
public interface NarrationElementOutput {
}
