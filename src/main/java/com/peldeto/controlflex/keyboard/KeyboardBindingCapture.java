package com.peldeto.controlflex.keyboard;

import com.mojang.blaze3d.platform.InputConstants;
import com.peldeto.controlflex.compat.MCCompat;
import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiControls;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.settings.KeyBinding;

/**
 * Binding a game key from the pad: while the controls screen waits for the key of one of its key
 * bindings, the on-screen keyboard shows on it; buttonA binds the real key the selected keyboard
 * key stands for and ends the wait, which hides the keyboard again.
 */
public final class KeyboardBindingCapture {

    private KeyboardBindingCapture() {}

    /** Runs on every GUI tick, after the keyboard's navigation has moved the selection. */
    public static void tick(Map<String, Boolean> cur, Map<String, Boolean> prev) {
        GuiScreen screen = MCCompat.getScreen(Minecraft.func_71410_x());
        if (!(screen instanceof GuiControls)) return;
        GuiControls controls = (GuiControls) screen;
        // 1.12 GuiControls.buttonId: the key binding waiting for its key, null when none waits.
        KeyBinding waiting = controls.field_146491_f;
        OnScreenKeyboardSession.showOn(screen, waiting != null && OnScreenKeyboardGate.get().allowsKeyboard());
        if (OnScreenKeyboardSession.screen() != screen || !OnScreenKeyboardSession.justPressed("buttonA", cur, prev)) {
            return;
        }
        String key = OnScreenKeyboardSession.selectedKey();
        int glfwKey = OnScreenKeyboardSession.glfwKeyFor(key);
        if (OnScreenKeyboardSession.PAGE.equals(key)) {
            OnScreenKeyboardSession.turnPage(1);
        } else if (glfwKey >= 0) {
            Services.INPUT.captureKeyBinding(waiting, InputConstants.Type.KEYSYM.getOrCreate(glfwKey));
            controls.field_146491_f = null;
            ControlFlexLogger.logInfo("[OSK] bound " + waiting.func_151464_g() + " to " + key);
            // The keyboard hides on the next tick, when no binding waits: hidden now, it would free
            // this A for the screen's click on the same tick, which makes the binding wait again.
        }
    }
}
