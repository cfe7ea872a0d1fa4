package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.platform.OS;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Mouse;

/**
 * Synthetic-pointer delivery helpers: the wheel-direction mapping, the per-notch
 * wheel delivery, the drag-delta scaling and the per-entry wheel dispatch, kept
 * in {@code compat} so callers elsewhere need not touch
 * {@code org.lwjgl.input.Mouse} directly. The engine-agnostic entry shape is
 * {@link ScrollEntry}.
 */
public final class MouseEvents {
    /**
     * Only the static helpers are used; the class is never instantiated.
     */
    private MouseEvents() {
    }

    /** A target that takes one wheel step. */
    public interface ScrollEntry {
        boolean mouseScrolled(double wheelDelta);
    }

    /** {@code +1.0} scroll up, {@code -1.0} down, {@code 0.0} none. */
    public static double wheelDelta(int eventDWheel) {
        // Only the sign counts: a raw 240 and a raw 1 both give +1.0, so one multi-notch LWJGL
        // event still becomes a single step.
        if (eventDWheel > 0) {
            return 1.0;
        }
        return eventDWheel < 0 ? -1.0 : 0.0;
    }

    /**
     * Hand one wheel step to {@code entry}; returns {@code false} without
     * dispatching on a missing entry or a zero-magnitude delta.
     */
    public static boolean dispatchScroll(ScrollEntry entry, int eventDWheel) {
        if (entry == null) {
            return false;
        }
        // A zero wheel value is filtered here, so entries never receive a 0.0 step.
        double delta = wheelDelta(eventDWheel);
        if (delta == 0.0) {
            return false;
        }
        return entry.mouseScrolled(delta);
    }

    /** The armed synthetic notch that {@link #currentWheel()} returns once, or 0. */
    private static int syntheticNotch;

    /** Arm one synthetic wheel notch for the coming {@code handleMouseInput()} re-entry. */
    public static void armSyntheticNotch(double notches) {
        // Only the sign is kept, at a fixed magnitude of 120. Zero and negative values both arm
        // -120, so clearing must go through clearSyntheticNotch().
        syntheticNotch = notches > 0.0 ? 120 : -120;
    }

    public static void clearSyntheticNotch() {
        syntheticNotch = 0;
    }

    /**
     * The per-notch replay's scroll source: an armed synthetic notch is returned
     * once and then cleared; without one, {@code Mouse.getEventDWheel()}, or 0
     * when the mouse isn't created.
     */
    public static int currentWheel() {
        // One-shot: the first read clears the notch, so a second read in the same re-entry falls
        // through to the real Mouse event.
        if (syntheticNotch != 0) {
            int armed = syntheticNotch;
            syntheticNotch = 0;
            return armed;
        }
        if (!Mouse.isCreated()) {
            return 0;
        }
        return Mouse.getEventDWheel();
    }

    /**
     * Replay a controller wheel request as real notches, at most five. With a
     * screen open, JEI's item list gets the whole request first; otherwise each
     * notch is armed for {@link #currentWheel()} and the screen's
     * {@code handleMouseInput()} is re-entered (on mobile through an
     * impersonated wheel event). With no screen open, the hotbar selection moves.
     *
     * @param notches signed notch count (+3 = three scroll-ups).
     * @return whether the wheel was delivered.
     */
    public static boolean deliverSyntheticNotch(double notches) {
        // Truncates toward zero: 2.7 gives 2 notches, and anything below 1 in magnitude is
        // refused.
        int count = (int) Math.abs(notches);
        if (count <= 0) {
            return false;
        }
        // Capped at five re-entries per request, so -9 delivers five scroll-downs.
        if (count > 5) {
            count = 5;
        }
        boolean up = notches > 0.0;
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) {
            return false;
        }
        GuiScreen screen = MCCompat.getScreen(mc);
        if (screen != null) {
            // JEI gets first refusal with the full signed count in a single call, not notch by
            // notch.
            if (JeiOverlayWheel.consumeWheel(up ? count : -count, MousePosition.engineX(), MousePosition.engineY())) {
                ControlFlexLogger.logInfo("[MouseEvents] wheel notch " + (up ? "+" : "-") + count
                        + " -> JEI item list (handleMouseScrolled)");
                return true;
            }
            // Then the item list of JEI's 1.7.10 fork.
            if (JeiLegacy.consumeWheel(up ? count : -count, MousePosition.engineX(), MousePosition.engineY())) {
                ControlFlexLogger.logInfo("[MouseEvents] wheel notch " + (up ? "+" : "-") + count
                        + " -> the 1.7.10 JEI fork's item list");
                return true;
            }
            // Then NEI's item panel, the screen being the window its handlers scroll.
            if (NeiCompat.consumeWheel(up ? count : -count, screen, MousePosition.engineX(), MousePosition.engineY())) {
                ControlFlexLogger.logInfo("[MouseEvents] wheel notch " + (up ? "+" : "-") + count
                        + " -> NEI item panel");
                return true;
            }
            boolean mobile = OS.IS_MOBILE;
            // If LWJGL2's current event carries a button, re-entering
            // handleMouseInput() on desktop would replay it as a click.
            boolean mouseCreated = Mouse.isCreated();
            // -1 means no button. With no mouse created the check is skipped.
            int ambientButton = mouseCreated ? Mouse.getEventButton() : -1;
            if (refusesAmbientButton(mobile, mouseCreated, ambientButton)) {
                ControlFlexLogger.logInfo("[MouseEvents] wheel notch " + (up ? "+" : "-") + count
                        + " DROPPED: LWJGL2's current event carries a button ("
                        + ambientButton + "), so re-entering handleMouseInput()"
                        + " would replay it as a click");
                return false;
            }
            boolean delivered = false;
            boolean mobileRouteUnavailable = false;
            for (int i = 0; i < count; i++) {
                // Re-armed on every pass because currentWheel() cleared the previous notch on its
                // first read.
                armSyntheticNotch(up ? 1.0 : -1.0);
                try {
                    if (mobile) {
                        // A false return means the wheel-event route is unavailable.
                        if (!SyntheticMouseEvent.dispatchWheelViaHandleInput(screen, up ? 120 : -120)) {
                            mobileRouteUnavailable = true;
                            break;
                        }
                    } else {
                        // On desktop the LWJGL event record is left as is. The armed notch is the
                        // only thing that marks this re-entry as a wheel.
                        screen.func_146274_d();
                    }
                    delivered = true;
                } catch (IOException ignored) {
                    break;
                }
            }
            // Cleared after the loop so a notch the screen never read cannot leak into the next
            // real wheel read.
            clearSyntheticNotch();
            // Returns false even when earlier notches in this loop were delivered.
            if (mobileRouteUnavailable) {
                ControlFlexLogger.logInfo("[MouseEvents] wheel notch " + (up ? "+" : "-") + count
                        + " DROPPED: the mobile wheel-event impersonation route is unavailable");
                return false;
            }
            ControlFlexLogger.logInfo("[MouseEvents] wheel notch " + (up ? "+" : "-") + count + " -> "
                    + screen.getClass().getName()
                    + (mobile ? " (handleMouseInput, impersonated wheel event)" : " (handleMouseInput)"));
            // False here only when the very first notch threw.
            return delivered;
        }
        EntityPlayerSP player = mc.field_71439_g;
        if (player == null) {
            return false;
        }
        // The hotbar takes the signed, already capped count in one call rather than through the
        // per-notch loop.
        player.field_71071_by.func_70453_c(up ? count : -count);
        return true;
    }

    /**
     * Whether a desktop wheel notch must be refused because LWJGL2's current
     * event carries a button. Pure over its inputs; no {@code Mouse} reads here.
     */
    static boolean refusesAmbientButton(boolean isMobile, boolean mouseCreated, int eventButton) {
        // Mobile never refuses, because its route writes button -1 into the event record itself.
        return !isMobile && mouseCreated && eventButton != -1;
    }

    /** Horizontal drag delta in GUI pixels for a raw Mouse dx this frame. */
    public static double dragDeltaX(int eventDX, int guiWidth, int displayWidth) {
        // A non-positive display size gives 0 instead of dividing by zero. Example: dx 10, gui
        // 427, display 854 gives 5.0.
        if (displayWidth <= 0) {
            return 0.0;
        }
        return eventDX * (double) guiWidth / displayWidth;
    }

    /** Vertical drag delta in GUI pixels (Y-down) for a raw Mouse dy this frame
     *  (Mouse Y is bottom-up, so the sign inverts). */
    public static double dragDeltaY(int eventDY, int guiHeight, int displayHeight) {
        if (displayHeight <= 0) {
            return 0.0;
        }
        // Example: dy 10 with gui 240 over display 480 gives -5.0.
        return -eventDY * (double) guiHeight / displayHeight;
    }
}
