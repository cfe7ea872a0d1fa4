package com.peldeto.controlflex.keyboard;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;

/**
 * Unfocuses a screen's text fields before an Esc the keyboard layer let through reaches the
 * screen. Screens keep their text fields in fields of their own, so they are found by type.
 */
public final class TextFieldBlur {

    private TextFieldBlur() {}

    public static void releaseBeforeEsc(GuiScreen screen) {
        for (Class<?> c = screen.getClass(); c != GuiScreen.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !GuiTextField.class.isAssignableFrom(f.getType())) continue;
                try {
                    f.setAccessible(true);
                    GuiTextField field = (GuiTextField) f.get(screen);
                    if (field != null && field.func_146206_l()) field.func_146195_b(false);
                } catch (IllegalAccessException e) {
                    ControlFlexLogger.logWarning("[OSK] could not read text field " + f.getName() + ": " + e);
                }
            }
        }
    }
}
