package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.io.IOException;
import java.lang.reflect.Field;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Synthetic mouse-event delivery through LWJGL2's static {@code Mouse} event
 * record: the current event's position, button, state and wheel fields are
 * overwritten by reflection, the event is handed on, and the previous values
 * are restored afterwards. A reflection failure latches every route off.
 */
public final class SyntheticMouseEvent {
    private SyntheticMouseEvent() {
    }

    /**
     * Latch: once set, every route answers false for the rest of the session. Nothing resets it.
     */
    private static boolean unavailable;
    /**
     * Resolved once by resolve(); a non-null eventButton marks resolution done.
     */
    private static Field eventX, eventY, eventButton, eventState, eventDWheel;

    /**
     * Impersonate one button event at the cursor and post it as a Forge
     * {@code GuiScreenEvent.MouseInputEvent.Pre}. Returns whether a listener
     * cancelled it; false when the route is unavailable or its inputs are
     * unresolved.
     */
    public static boolean deliver(final GuiScreen screen, final boolean press, final int button) {
        if (unavailable || screen == null) {
            return false;
        }
        final Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) {
            return false;
        }
        final int width = screen.field_146294_l, height = screen.field_146295_m;
        // Guards the divisions below. A zero size would otherwise throw inside the try and latch
        // every route off.
        if (width <= 0 || height <= 0 || mc.field_71443_c <= 0 || mc.field_71440_d <= 0) {
            return false;
        }
        if (!resolve()) {
            return false;
        }
        try {
            // All five fields are saved before any write, so the finally restores the exact prior
            // event even if a write or the post throws.
            final int oldX = eventX.getInt(null);
            final int oldY = eventY.getInt(null);
            final int oldButton = eventButton.getInt(null);
            final boolean oldState = eventState.getBoolean(null);
            final int oldWheel = eventDWheel.getInt(null);
            try {
                // Gui-scaled back to physical pixels. Example: engineX 400 with field_71443_c 854
                // over width 427 gives 800.
                eventX.setInt(null, MousePosition.engineX() * mc.field_71443_c / width);
                // Flips top-down to bottom-up. Example: engineY 239 with height 240 and
                // field_71440_d 480 gives 0.
                eventY.setInt(null, (height - 1 - MousePosition.engineY()) * mc.field_71440_d / height);
                eventButton.setInt(null, button);
                eventState.setBoolean(null, press);
                // The wheel is zeroed so the impersonated click carries no scroll.
                eventDWheel.setInt(null, 0);
                final GuiScreenEvent.MouseInputEvent.Pre event = new GuiScreenEvent.MouseInputEvent.Pre(screen);
                MinecraftForge.EVENT_BUS.post(event);
                // Read after the post. The finally restores the record before the caller sees the
                // result.
                return event.isCanceled();
            } finally {
                eventX.setInt(null, oldX);
                eventY.setInt(null, oldY);
                eventButton.setInt(null, oldButton);
                eventState.setBoolean(null, oldState);
                eventDWheel.setInt(null, oldWheel);
            }
        } catch (final Throwable t) {
            // Any failure here latches all three routes, not just this one.
            unavailable = true;
            ControlFlexLogger.logWarning("[GuiActionHandler] the generic mouse-event route is unavailable (" + t
                    + "); synthetic clicks go straight to the screen");
            return false;
        }
    }

    /**
     * Impersonate one button event at the cursor and hand it to the screen's own
     * {@code handleMouseInput}. The coordinates are written in LWJGL2's
     * physical-pixel, bottom-up convention. Returns true once the screen was
     * called (also when it threw an {@code IOException}); false when the route
     * is unavailable or its inputs are unresolved.
     */
    public static boolean dispatchViaHandleInput(
            final GuiScreen screen, final boolean press, final int button) {
        if (unavailable || screen == null) {
            return false;
        }
        final Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) {
            return false;
        }
        final int width = screen.field_146294_l, height = screen.field_146295_m;
        if (width <= 0 || height <= 0 || mc.field_71443_c <= 0 || mc.field_71440_d <= 0) {
            return false;
        }
        if (!resolve()) {
            return false;
        }
        try {
            final int oldX = eventX.getInt(null);
            final int oldY = eventY.getInt(null);
            final int oldButton = eventButton.getInt(null);
            final boolean oldState = eventState.getBoolean(null);
            final int oldWheel = eventDWheel.getInt(null);
            try {
                eventX.setInt(null, MousePosition.engineX() * mc.field_71443_c / width);
                eventY.setInt(null, (height - 1 - MousePosition.engineY()) * mc.field_71440_d / height);
                eventButton.setInt(null, button);
                eventState.setBoolean(null, press);
                eventDWheel.setInt(null, 0);
                screen.func_146274_d();
                return true;
            } finally {
                eventX.setInt(null, oldX);
                eventY.setInt(null, oldY);
                eventButton.setInt(null, oldButton);
                eventState.setBoolean(null, oldState);
                eventDWheel.setInt(null, oldWheel);
            }
        } catch (final IOException e) {
            // An IOException comes from the screen, not from reflection, so it does not latch the
            // route and counts as delivered.
            ControlFlexLogger.logWarning("[GuiActionHandler] synthetic click via handleMouseInput threw: " + e);
            return true;
        } catch (final Throwable t) {
            unavailable = true;
            ControlFlexLogger.logWarning("[GuiActionHandler] the handleMouseInput route is unavailable (" + t
                    + "); synthetic clicks go straight to the screen");
            return false;
        }
    }

    /**
     * Impersonate one wheel event (no button) at the cursor and hand it to the
     * screen's own {@code handleMouseInput}. The screen's {@code IOException}
     * propagates; returns false when the route is unavailable or its inputs are
     * unresolved.
     */
    public static boolean dispatchWheelViaHandleInput(final GuiScreen screen, final int wheelDelta)
            throws IOException {
        if (unavailable || screen == null) {
            return false;
        }
        final Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) {
            return false;
        }
        final int width = screen.field_146294_l, height = screen.field_146295_m;
        if (width <= 0 || height <= 0 || mc.field_71443_c <= 0 || mc.field_71440_d <= 0) {
            return false;
        }
        if (!resolve()) {
            return false;
        }
        try {
            final int oldX = eventX.getInt(null);
            final int oldY = eventY.getInt(null);
            final int oldButton = eventButton.getInt(null);
            final boolean oldState = eventState.getBoolean(null);
            final int oldWheel = eventDWheel.getInt(null);
            try {
                eventX.setInt(null, MousePosition.engineX() * mc.field_71443_c / width);
                eventY.setInt(null, (height - 1 - MousePosition.engineY()) * mc.field_71440_d / height);
                // -1 with state false marks the event as buttonless, the same -1 that
                // refusesAmbientButton treats as no button.
                eventButton.setInt(null, -1);
                eventState.setBoolean(null, false);
                eventDWheel.setInt(null, wheelDelta);
                screen.func_146274_d();
                return true;
            } finally {
                eventX.setInt(null, oldX);
                eventY.setInt(null, oldY);
                eventButton.setInt(null, oldButton);
                eventState.setBoolean(null, oldState);
                eventDWheel.setInt(null, oldWheel);
            }
        } catch (final IOException e) {
            // Rethrown ahead of the Throwable catch, so the caller's loop stops without this route
            // being latched off.
            throw e;
        } catch (final Throwable t) {
            unavailable = true;
            ControlFlexLogger.logWarning("[GuiActionHandler] the handleMouseInput wheel route is unavailable ("
                    + t + "); controller scrolling will be refused");
            return false;
        }
    }

    private static boolean resolve() {
        // Checks only eventButton, which is assigned third. A failure partway latches unavailable,
        // and the routes test that before resolve(), so half-set fields are never used.
        if (eventButton != null) {
            return true;
        }
        try {
            // initialize=false with this class's loader, so the lookup does not run Mouse's static
            // initializer.
            final Class<?> mouse = Class.forName("org.lwjgl.input.Mouse",
                    false, SyntheticMouseEvent.class.getClassLoader());
            // These must match LWJGL2's private static field names exactly. A mismatch throws
            // NoSuchFieldException and latches every route off.
            eventX = field(mouse, "event_x");
            eventY = field(mouse, "event_y");
            eventButton = field(mouse, "eventButton");
            eventState = field(mouse, "eventState");
            eventDWheel = field(mouse, "event_dwheel");
            return true;
        } catch (final Throwable t) {
            unavailable = true;
            ControlFlexLogger.logWarning(
                    "[GuiActionHandler] LWJGL2's mouse event state is not reachable (" + t
                            + "); synthetic clicks go straight to the screen");
            return false;
        }
    }

    private static Field field(final Class<?> type, final String name)
            throws NoSuchFieldException {
        final Field f = type.getDeclaredField(name);
        // Required for private fields. A denied access lands in resolve()'s catch.
        f.setAccessible(true);
        return f;
    }
}
