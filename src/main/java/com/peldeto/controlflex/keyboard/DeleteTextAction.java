package com.peldeto.controlflex.keyboard;

import com.peldeto.controlflex.compat.MCCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

/**
 * The delete_text action and the keyboard's delete key: one Backspace on the open screen, which
 * deletes the character before the cursor in its focused text field. Held, the binding engine
 * fires it again each tick.
 */
public final class DeleteTextAction {

    /** LWJGL2 Keyboard.KEY_BACK. */
    private static final int LWJGL2_BACK = 14;

    private DeleteTextAction() {}

    public static void fire() {
        GuiScreen screen = MCCompat.getScreen(Minecraft.func_71410_x());
        // In game there is no text to delete.
        if (screen != null) OnScreenKeyboardSession.keyTyped(screen, '\b', LWJGL2_BACK);
    }
}
