package com.peldeto.controlflex.keyboard;

import net.minecraft.client.gui.GuiScreen;

/**
 * The on-screen keyboard as the chat screen sees it: the panel sits at the bottom, just above the
 * chat's input box, so the chat log is lifted by its height ({@link #bottomExtra()},
 * ChatComponentKeyboardExtrasMixin) and the mouse wheel over it turns the keyboard's pages
 * instead of scrolling the chat (ChatScreenScrollListsMixin).
 */
public final class ChatKeyboardHost {

    /** Height of the keyboard panel in GUI pixels: up to five rows of keys and a border. */
    static final int PANEL_HEIGHT = 5 * OnScreenKeyboardSession.KEY_HEIGHT + 4;
    /** The chat's input box takes the bottom 14 pixels; the panel sits above it. */
    static final int INPUT_BOX_HEIGHT = 14;

    private final GuiScreen screen;

    ChatKeyboardHost(GuiScreen screen) {
        this.screen = screen;
    }

    /** The keyboard's host on the chat screen, or null while the keyboard doesn't show there. */
    public static ChatKeyboardHost active() {
        return OnScreenKeyboardSession.screen() == null ? null : OnScreenKeyboardSession.chatHost;
    }

    /** GUI pixels by which the chat log is lifted above the keyboard; 0 leaves the chat as the game has it. */
    public static int bottomExtra() {
        return active() == null ? 0 : PANEL_HEIGHT;
    }

    /** The chat screen this host belongs to. */
    public GuiScreen screen() {
        return screen;
    }

    /** Top edge of the panel in GUI pixels. */
    int panelTop() {
        return screen.field_146295_m - INPUT_BOX_HEIGHT - PANEL_HEIGHT;
    }

    /** Turns the keyboard's pages when the wheel moves over the panel; true when it did. */
    public boolean mouseScrolled(int x, int y, double delta) {
        if (delta == 0 || y < panelTop() || y >= panelTop() + PANEL_HEIGHT) return false;
        // Wheel up goes back a page, as it scrolls a list up.
        OnScreenKeyboardSession.turnPage(delta > 0 ? -1 : 1);
        return true;
    }
}
