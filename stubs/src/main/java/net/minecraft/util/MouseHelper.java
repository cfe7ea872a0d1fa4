package net.minecraft.util;

/**
 * Stand-in for the game's mouse helper (1.12 {@code Minecraft.mouseHelper}), which turns LWJGL2's
 * mouse motion into look deltas. The stand-in's look is turned directly, so it keeps no deltas.
 */
public class MouseHelper {
}
