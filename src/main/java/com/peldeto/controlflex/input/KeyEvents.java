package com.peldeto.controlflex.input;

import net.minecraft.client.input.KeyEvent;

/** Builds the game's key events for synthetic key input. */
public final class KeyEvents {

    private KeyEvents() {}

    /** A key event for the GLFW key (no scan code) with the modifier bits; used for releases too. */
    public static KeyEvent of(int key, int modifiers) {
        return new KeyEvent(key, 0, modifiers);
    }
}
