package net.minecraft.client;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.sounds.SoundManager;

/**
 * Stand-in for the game's client object: one instance, offered under the 1.12-era SRG names and
 * the current names alike, holding the plain state the mod reads and writes. Nothing is rendered.
 */
public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    /**
     * The screen on display (1.12 name currentScreen), or null in game. Every stand-in screen is
     * a GuiScreen, so the current name's getScreen/setScreen read and write this same field.
     */
    public GuiScreen field_71462_r;
    /** The player (1.12 name player), present while a world is loaded. */
    public EntityPlayerSP field_71439_g = new EntityPlayerSP();
    /** The world (1.12 name world); the stand-in keeps only whether one is loaded. */
    public Object field_71441_e = new Object();
    /** The options and key bindings (1.12 name gameSettings). */
    public final GameSettings field_71474_y = new GameSettings();
    /** Window size in pixels (1.12 names displayWidth, displayHeight). */
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    public final MouseHandler mouseHandler = new MouseHandler();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() { return INSTANCE; }

    /** 1.12 name of {@link #getInstance()}. */
    public static Minecraft func_71410_x() { return INSTANCE; }

    public Screen getScreen() { return field_71462_r; }

    /**
     * Shows a screen (null returns to the game), as the game does: the old one is told first,
     * the new one is sized to the GUI-scaled window and initialised.
     */
    public void setScreen(Screen next) {
        if (field_71462_r != null && field_71462_r != next) field_71462_r.removed();
        field_71462_r = (GuiScreen) next;
        if (next != null) next.init(this, field_71443_c / 2, field_71440_d / 2);
    }

    /** 1.12 name of {@link #setScreen} (displayGuiScreen). */
    public void func_147108_a(GuiScreen next) { setScreen(next); }

    /** Opens the pause screen; the stand-in has no world to pause. */
    public void pauseGame(boolean pauseOnly) { setScreen(new net.minecraft.client.gui.screens.PauseScreen(!pauseOnly)); }

    public SoundManager getSoundManager() { return soundManager; }
}
