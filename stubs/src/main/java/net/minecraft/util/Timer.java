package net.minecraft.util;

/**
 * Stand-in for the game's tick timer (1.12 {@code Minecraft.timer}). The stand-in draws one frame
 * on each tick, so the frame's fraction of a tick stays 0.
 */
public class Timer {
    /** 1.12 name renderPartialTicks. */
    public float field_194147_b;
}
