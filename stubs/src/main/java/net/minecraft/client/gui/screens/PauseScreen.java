package net.minecraft.client.gui.screens;

/** Stand-in for the game's pause screen. */
public class PauseScreen extends net.minecraft.client.gui.GuiScreen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) { this.showPauseMenu = showPauseMenu; }
}
