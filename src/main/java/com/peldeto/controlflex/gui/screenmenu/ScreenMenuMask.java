package com.peldeto.controlflex.gui.screenmenu;

import com.peldeto.controlflex.compat.CursorRenderState;
import com.peldeto.controlflex.compat.MousePosition;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

/**
 * What the screen menu does to the pointer while it covers a screen. Driven by the pad, the
 * pointer the menu works with is the selected row, so a pad click picks the selection wherever
 * the controller cursor was left, and that cursor is hidden; driven by the mouse, it is the
 * mouse itself. The menu also takes every wheel notch while open.
 */
public final class ScreenMenuMask {

    /** The mouse's GUI position when the pad last took over; moving off it hands over. */
    private static int padMouseX;
    private static int padMouseY;
    /** The screen whose cursor the mask hid. */
    private static GuiScreen hiddenOn;

    private ScreenMenuMask() {}

    static void noteGamepad() {
        padMouseX = MousePosition.engineX();
        padMouseY = MousePosition.engineY();
    }

    static boolean mouseMoved() {
        return MousePosition.engineX() != padMouseX || MousePosition.engineY() != padMouseY;
    }

    /**
     * The GUI position the menu's clicks and hover are taken at: the selected row's centre
     * while the pad drives the open menu, else the mouse.
     */
    public static int[] rawGuiPos() {
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        if (ScreenMenuSession.isOpen() && ScreenMenuSession.isGamepadDriven() && screen != null) {
            return ScreenMenuOverlay.rowCentre(screen, ScreenMenuSession.list().selected());
        }
        return new int[] {MousePosition.engineX(), MousePosition.engineY()};
    }

    public static boolean ownsWheel() {
        return ScreenMenuSession.isOpen();
    }

    /**
     * Runs after each GUI tick's actions: hides the controller cursor while the pad drives the
     * open menu, and shows it again once the menu closed or the mouse took over.
     */
    public static void restorePointer() {
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        boolean hide = ScreenMenuSession.isOpen() && ScreenMenuSession.isGamepadDriven() && screen != null;
        if (hiddenOn != null && (!hide || hiddenOn != screen)) {
            CursorRenderState.set(hiddenOn, true);
            hiddenOn = null;
        }
        if (hide && hiddenOn == null) {
            CursorRenderState.set(screen, false);
            hiddenOn = screen;
        }
    }
}
