package net.minecraft.client.input;

/** Stand-in for the game's key event: GLFW key, scan code and modifier bits. */
public record KeyEvent(int key, int scancode, int modifiers) {}
