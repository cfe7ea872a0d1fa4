package net.minecraft.client.input;

/** Stand-in for the game's mouse button with its modifier bits. */
public record MouseButtonInfo(int button, int modifiers) {}
