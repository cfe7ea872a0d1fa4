package net.minecraft;

/**
 * Stand-in for the game's font under its Fabric intermediary name. The 1.12 FontRenderer extends
 * it, so the client's one font answers both names.
 */
public abstract class class_327 {
}
