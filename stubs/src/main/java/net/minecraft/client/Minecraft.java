package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;

/**
 * Stand-in for the game's client object: one instance, offered under the 1.12-era SRG names and
 * the current names alike, holding the plain state the mod reads and writes. Nothing is rendered.
 */
public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    /** The screen on display, or null in game; the same object whichever name sets it. */
    private Screen screen;
    public final MouseHandler mouseHandler = new MouseHandler();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() { return INSTANCE; }

    public Screen getScreen() { return screen; }

    /** Shows a screen (null returns to the game), as the game does: the old one is told first. */
    public void setScreen(Screen next) {
        if (screen != null && screen != next) screen.removed();
        screen = next;
        if (next != null) next.init(this, 320, 240);
    }

    /** Opens the pause screen; the stand-in has no world to pause. */
    public void pauseGame(boolean pauseOnly) { setScreen(new net.minecraft.client.gui.screens.PauseScreen(!pauseOnly)); }

    public SoundManager getSoundManager() { return soundManager; }
}
