package com.peldeto.controlflex.platform.services;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.Screen;

/**
 * Posts synthetic key and mouse input through the loader's own hooks, and reads or changes key
 * bindings with their modifiers. Actions: 1 press, 0 release.
 */
public interface IInputDispatcher {
    void onKeyInput(int keyCode, int scanCode, int action, int modifiers);

    ModifierKey getKeyModifier(KeyMapping keyMapping);

    void applyKeyModifier(KeyMapping keyMapping, ModifierKey modifier);

    void captureKeyBinding(KeyMapping keyMapping, InputConstants.Key key);

    boolean isKeyCodeModifier(InputConstants.Key key);

    void resetKeyBindingToDefault(KeyMapping keyMapping);

    void clearKeyBinding(KeyMapping keyMapping);

    void postMouseButton(int button, int action, int modifiers);

    /** @return true when a listener cancelled the scroll */
    boolean postMouseScroll(double scrollDelta, boolean leftDown, boolean midDown, boolean rightDown, double mouseX, double mouseY);

    /** A null screen sends the key to the game's key bindings. */
    boolean screenKeyPressed(Screen screen, int keyCode, int scanCode, int modifiers);

    boolean screenKeyReleased(Screen screen, int keyCode, int scanCode, int modifiers);

    boolean offerCharToScreenListeners(Screen screen, char c, int modifiers);

    boolean offerKeyToScreenListeners(Screen screen, int keyCode, int scanCode, int modifiers);
}
