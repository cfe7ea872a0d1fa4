package net.neoforged.neoforge.client;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector2ic;

/** Stand-in for the loader's client hooks: each posts its event and says if it was cancelled. */
public final class ClientHooks {
    private ClientHooks() {}

    public static void onKeyInput(KeyEvent key, int action) { NeoForge.EVENT_BUS.post(new InputEvent.Key(key, action)); }

    public static boolean onMouseButtonPre(MouseButtonInfo info, int action) {
        return cancelled(new InputEvent.MouseButtonPre(info, action));
    }

    public static boolean onMouseScroll(MouseHandler handler, double deltaX, double deltaY, Vector2ic position) {
        // Only deltaY reaches the event and the other arguments are ignored; the real hook also
        // gives the event the horizontal delta, the cursor position and the buttons held.
        return cancelled(new InputEvent.MouseScrollingEvent(deltaY));
    }

    public static boolean onScreenKeyPressedPre(Screen s, KeyEvent k) { return cancelled(new ScreenEvent.KeyPressed(s, k, false)); }
    public static boolean onScreenKeyPressedPost(Screen s, KeyEvent k) { return cancelled(new ScreenEvent.KeyPressed(s, k, true)); }
    public static boolean onScreenKeyReleasedPre(Screen s, KeyEvent k) { return cancelled(new ScreenEvent.KeyReleased(s, k, false)); }
    public static boolean onScreenKeyReleasedPost(Screen s, KeyEvent k) { return cancelled(new ScreenEvent.KeyReleased(s, k, true)); }
    public static boolean onScreenCharTypedPre(Screen s, CharacterEvent c) { return cancelled(new ScreenEvent.CharacterTyped(s, c, false)); }
    public static void onScreenCharTypedPost(Screen s, CharacterEvent c) { NeoForge.EVENT_BUS.post(new ScreenEvent.CharacterTyped(s, c, true)); }

    private static <T extends net.neoforged.bus.api.Event & ICancellableEvent> boolean cancelled(T event) {
        return NeoForge.EVENT_BUS.post(event).isCanceled();
    }
}
