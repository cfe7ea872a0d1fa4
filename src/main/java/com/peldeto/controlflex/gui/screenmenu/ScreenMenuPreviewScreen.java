package com.peldeto.controlflex.gui.screenmenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

/**
 * The screen menu's list on a screen of its own. Nothing in this version opens it; it stays for
 * the binding engine's call to {@link #tickHeld}, which feeds it the held wheel actions and does
 * nothing while it is not shown.
 */
public class ScreenMenuPreviewScreen extends GuiScreen {

    private final ScreenMenuList list = new ScreenMenuList();

    /** Held wheel actions repeat their step on the preview while it is shown. */
    public static void tickHeld(boolean up, boolean down, int repeatMs) {
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        if (screen instanceof ScreenMenuPreviewScreen) {
            ((ScreenMenuPreviewScreen) screen).list.tickHeld(up, down, repeatMs);
        }
    }
}
