package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.util.ControlFlexLogger;

import cpw.mods.fml.common.FMLCommonHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.lwjgl.input.Keyboard;

/**
 * Delivers injected key presses and releases to FML's client {@code KeyInputEvent} listeners
 * by impersonating LWJGL {@link Keyboard}'s record of the event that is currently being handled.
 * Resolved once; if any internal is missing, a single warning is logged and the route stays off.
 */
public final class FmlKeyInput {

    private static boolean resolved;
    private static boolean reported;
    private static Field currentEvent;
    private static Field keyField;
    private static Field characterField;
    private static Field stateField;
    private static Field repeatField;
    /** Null when there is no no-arg constructor; an existing current event is still reused. */
    private static Constructor<?> eventConstructor;

    private FmlKeyInput() {}

    public static void fire(int lwjgl2Key, boolean pressed) {
        // Zero and negative key codes are dropped before any reflection runs.
        if (lwjgl2Key <= 0) return;
        if (!resolve()) return;
        Object event = null;
        boolean created = false;
        try {
            // The static field is read with a null receiver; listeners see whatever event it holds
            // while fireKeyInput runs.
            event = currentEvent.get(null);
            if (event == null) {
                if (eventConstructor == null) return;
                event = eventConstructor.newInstance();
                // With no live event, a fresh one is installed so listeners have something to
                // read. It is removed again in the finally block.
                currentEvent.set(null, event);
                created = true;
            }
            // Save the current event's state and restore it after firing.
            int oldKey = keyField.getInt(event);
            int oldChar = characterField.getInt(event);
            boolean oldState = stateField.getBoolean(event);
            boolean oldRepeat = repeatField.getBoolean(event);
            keyField.setInt(event, lwjgl2Key);
            // The injected key carries no text character.
            characterField.setInt(event, 0);
            stateField.setBoolean(event, pressed);
            repeatField.setBoolean(event, false);
            // The finally block puts back the saved values even when a listener throws. Without
            // it, Keyboard's own event would keep carrying the injected key.
            try {
                FMLCommonHandler.instance().fireKeyInput();
            } finally {
                keyField.setInt(event, oldKey);
                characterField.setInt(event, oldChar);
                stateField.setBoolean(event, oldState);
                repeatField.setBoolean(event, oldRepeat);
                // Only an event created here is cleared. A live event that was already there is
                // left in place with its values restored.
                if (created) currentEvent.set(null, null);
            }
        } catch (Throwable t) {
            reportOnce(t);
        }
    }

    private static boolean resolve() {
        // keyField being non-null is the success marker, because the catch below nulls it.
        if (resolved) return keyField != null;
        // Set before the attempt, so a failed resolution is never retried.
        resolved = true;
        try {
            currentEvent = Keyboard.class.getDeclaredField("current_event");
            currentEvent.setAccessible(true);
            Object event = currentEvent.get(null);
            // Prefer the live event's type; otherwise load Keyboard$KeyEvent by name.
            Class<?> eventType = event != null
                    ? event.getClass()
                    : Class.forName("org.lwjgl.input.Keyboard$KeyEvent", false, FmlKeyInput.class.getClassLoader());
            keyField = accessible(eventType, "key");
            characterField = accessible(eventType, "character");
            stateField = accessible(eventType, "state");
            repeatField = accessible(eventType, "repeat");
            try {
                // A missing no-arg constructor is tolerated. Only calls made while no live event
                // exists are skipped.
                eventConstructor = eventType.getDeclaredConstructor();
                eventConstructor.setAccessible(true);
            } catch (Throwable ignored) {
                eventConstructor = null;
            }
            if (keyField == null
                    || characterField == null
                    || stateField == null
                    || repeatField == null) {
                throw new NoSuchFieldException("Keyboard$KeyEvent lost one of key/character/state/repeat");
            }
            ControlFlexLogger.logInfo(
                    "[InjectedKey] FML KeyInputEvent route active (Keyboard.current_event impersonation)");
            return true;
        } catch (Throwable t) {
            // Only keyField is reset. The other fields may hold values, but nothing reads them
            // once resolve() answers false.
            keyField = null;
            reportOnce(t);
            return false;
        }
    }

    private static Field accessible(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }

    private static void reportOnce(Throwable t) {
        // One warning per session, shared by resolve and fire.
        if (reported) return;
        reported = true;
        ControlFlexLogger.logWarning(
                "[InjectedKey] the FML KeyInputEvent route is unavailable ("
                        + t.getClass().getSimpleName()
                        + ": "
                        + t.getMessage()
                        + "); mods that read Keyboard event state will not see controller keys");
    }
}
