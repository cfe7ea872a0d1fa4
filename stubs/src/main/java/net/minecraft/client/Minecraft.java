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
public class Minecraft extends net.minecraft.class_310 {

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
    /** The in-game HUD, holder of the chat log (1.12 name ingameGUI). */
    public final net.minecraft.client.gui.GuiIngame field_71456_v = new net.minecraft.client.gui.GuiIngame();
    /** Window size in pixels (1.12 names displayWidth, displayHeight). */
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    public final MouseHandler mouseHandler = new MouseHandler();
    /** The client's font (1.12 name fontRenderer); the Fabric name field_1772 holds the same one. */
    public final net.minecraft.client.gui.FontRenderer field_71466_p = new net.minecraft.client.gui.FontRenderer();

    /** The tick timer (1.12 name timer). */
    private final net.minecraft.util.Timer field_71428_T = new net.minecraft.util.Timer();
    /** The mouse helper (1.12 name mouseHelper). */
    public final net.minecraft.util.MouseHelper field_71417_B = new net.minecraft.util.MouseHelper();
    /** The frame renderer (1.12 name entityRenderer). */
    public final net.minecraft.client.renderer.EntityRenderer field_71460_t = new net.minecraft.client.renderer.EntityRenderer();
    /** What the player does to the world (1.12 name playerController). */
    public final net.minecraft.client.multiplayer.PlayerControllerMP field_71442_b = new net.minecraft.client.multiplayer.PlayerControllerMP();

    private Minecraft() {
        field_1772 = field_71466_p;
        // As the game does when the player enters a world: movement comes from the options' keys.
        field_71439_g.field_71158_b = new net.minecraft.util.MovementInputFromOptions(field_71474_y);
    }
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
        // A screen frees the mouse, with the cursor put in the window's middle; the game grabs it back.
        if (next != null && field_71462_r == null) {
            org.lwjgl.input.Mouse.setCursorPosition(field_71443_c / 2, field_71440_d / 2);
        }
        org.lwjgl.input.Mouse.setGrabbed(next == null);
        // An opening screen takes the input: every key binding is let go, as the game does.
        if (next != null) KeyMapping.releaseAll();
        field_71462_r = (GuiScreen) next;
        if (next != null) next.init(this, field_71443_c / 2, field_71440_d / 2);
    }

    /**
     * 1.12 runTickKeyboard: the keyboard's event goes to the open screen. (The game loops over
     * LWJGL2's queued events; the stand-in keyboard holds the one just delivered.)
     */
    public void func_184118_az() throws java.io.IOException {
        if (field_71462_r != null) field_71462_r.func_146282_l();
    }

    /**
     * 1.12 runTickMouse: the mouse's event goes to the open screen's handleMouseInput, after
     * Forge's pre-event, which a listener cancels to take it. (The game loops over LWJGL2's
     * queued events; the stand-in mouse holds the one just delivered.)
     */
    public void func_184124_aB() throws java.io.IOException {
        if (field_71462_r == null) return;
        net.minecraftforge.client.event.GuiScreenEvent.MouseInputEvent.Pre pre =
                new net.minecraftforge.client.event.GuiScreenEvent.MouseInputEvent.Pre(field_71462_r);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(pre);
        if (!pre.isCanceled()) field_71462_r.func_146274_d();
    }

    /**
     * 1.12 processKeyBinds, once per tick, a screen open or not: the game's own reaction to its
     * key bindings' clicks (hotbar, inventory, chat, drop, attack, use) and to the use key being
     * let go while an item is in use. A key typed into an open screen goes to the screen, not to
     * its binding, so only a binding pressed otherwise clicks there.
     */
    public void func_184117_aA() {
        GameSettings gs = field_71474_y;
        EntityPlayerSP player = field_71439_g;
        if (player == null) return;
        for (int i = 0; i < 9; i++) {
            while (gs.field_151456_ac[i].func_151468_f()) player.field_71071_by.field_70461_c = i;
        }
        while (gs.field_151445_Q.func_151468_f()) func_147108_a(new net.minecraft.client.gui.inventory.GuiInventory(player));
        while (gs.field_74310_D.func_151468_f()) func_147108_a(new net.minecraft.client.gui.GuiChat());
        while (gs.field_74316_C.func_151468_f()) player.drops++;
        while (gs.field_74312_F.func_151468_f()) player.attacks++;
        while (gs.field_74313_G.func_151468_f()) {
            player.uses++;
            player.startUsing();
        }
        if (player.func_184587_cr() && !gs.field_74313_G.func_151470_d()) field_71442_b.func_78766_c(player);
    }

    /** 1.12 addScheduledTask: work for the client thread; the stand-in runs on it, so at once. */
    public void func_152344_a(Runnable task) {
        task.run();
    }

    /** 1.12 name of {@link #setScreen} (displayGuiScreen). */
    public void func_147108_a(GuiScreen next) { setScreen(next); }

    /** Opens the pause screen; the stand-in has no world to pause. */
    public void pauseGame(boolean pauseOnly) { setScreen(new net.minecraft.client.gui.screens.PauseScreen(!pauseOnly)); }

    /** 1.12 name displayInGameMenu: opens the pause screen. */
    public void func_71385_j() { pauseGame(false); }

    public SoundManager getSoundManager() { return soundManager; }

    /** Whether the window fills the display (1.12 name fullscreen); the stand-in keeps the window's size. */
    private boolean field_71431_Q;

    /** 1.12 name isFullScreen. */
    public boolean func_71372_G() { return field_71431_Q; }

    /** 1.12 name toggleFullscreen. */
    public void func_71352_k() { field_71431_Q = !field_71431_Q; }
}
