package com.peldeto.controlflex.input;

import com.peldeto.controlflex.compat.CursorVisibility;
import com.peldeto.controlflex.config.TemplateManager;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Mouse;

/**
 * The controller's cursor in screens and overlays. While the controller is in charge it owns the
 * cursor position (window pixels, LWJGL2's way: x from the left, y from the bottom): the engine
 * reads it through {@link #overrideEngineCursor}, and every move is also put on the system
 * cursor, so the game's own mouse events and a later hand-over to the mouse start from the same
 * spot. In a screen the system cursor is hidden and {@link CursorRenderer} draws this one; in an
 * overlay (no screen, mouse not grabbed) nothing draws it, so the system cursor stays visible.
 *
 * <p>Real mouse input hands the cursor back ({@code MouseHandlerCursorLegacyMixin}); the next
 * stick move takes it again, starting from where the mouse left it.
 */
public class CursorController {

    /** Window pixels per tick with a stick fully deflected; the "cursor.speed" client setting. */
    private static final float DEFAULT_SPEED = 20f;

    private float speed = DEFAULT_SPEED;
    private boolean controllerActive;
    private boolean overlayMode;
    private double x;
    private double y;
    /** The next activation starts from the system cursor (first use, after the mouse moved it). */
    private boolean syncFromMouse = true;
    /** Where the last own move put the cursor, as GLFW's callbacks report it (y from the top). */
    private double syntheticX = Double.NaN;
    private double syntheticY = Double.NaN;

    public void loadClientConfig(TemplateManager settings) {
        if (settings != null) {
            speed = settings.getFloat("cursor.speed", DEFAULT_SPEED);
        }
    }

    /** Enters or leaves the overlay phase; the overlay's cursor ends with it. */
    public void setOverlayMode(boolean overlay) {
        if (overlayMode && !overlay) {
            controllerActive = false;
        }
        overlayMode = overlay;
    }

    /** Takes the cursor for an overlay, leaving the system cursor visible. */
    public void ensureOverlayActivated(Minecraft mc) {
        if (overlayMode) activate();
    }

    /** Takes the cursor for the open screen. */
    public void ensureActivated(Minecraft mc) {
        activate();
    }

    private void activate() {
        if (controllerActive) return;
        if (syncFromMouse) {
            x = Mouse.getX();
            y = Mouse.getY();
            syncFromMouse = false;
        }
        controllerActive = true;
        // A screen draws the controller's cursor, so the system one would show twice.
        if (!overlayMode) CursorVisibility.setHidden(true);
    }

    /** Gives the cursor back and forgets the overlay; the system cursor shows again. */
    public void reset() {
        controllerActive = false;
        overlayMode = false;
        syncFromMouse = true;
        CursorVisibility.setHidden(false);
    }

    /** Moves by the navigation axes (-1..1 each, y down positive). */
    public void handleCursorMovement(Minecraft mc, float dx, float dy) {
        move(mc, dx * speed, dy * speed);
    }

    /**
     * Moves by a stick in VIRTUAL_MOUSE mode, scaled by the screen's stick speed. Either stick
     * ({@code sourceStick} 1 left, 2 right) moves the one cursor.
     */
    public void handleCursorMovement(Minecraft mc, float stickX, float stickY, float stickSpeed, int sourceStick) {
        move(mc, stickX * speed * stickSpeed, stickY * speed * stickSpeed);
    }

    private void move(Minecraft mc, double dx, double dy) {
        if (dx == 0 && dy == 0) return;
        // A stick move takes the cursor back from the mouse.
        activate();
        // Stick y grows downward, LWJGL2's upward.
        place(mc, x + dx, y - dy);
    }

    /** Puts the cursor at a window position (LWJGL2's way); for the radial stick mode. */
    void warpTo(Minecraft mc, double toX, double toY) {
        activate();
        place(mc, toX, toY);
    }

    private void place(Minecraft mc, double toX, double toY) {
        x = Math.max(0, Math.min(mc.field_71443_c - 1, toX));
        y = Math.max(0, Math.min(mc.field_71440_d - 1, toY));
        syntheticX = (int) x;
        syntheticY = mc.field_71440_d - 1 - (int) y;
        Mouse.setCursorPosition((int) x, (int) y);
    }

    /** While the controller is in charge: its cursor (window pixels, y from the bottom) into out[0..1]. */
    public boolean overrideEngineCursor(int[] out) {
        if (!controllerActive) return false;
        out[0] = (int) x;
        out[1] = (int) y;
        return true;
    }

    /** Whether a cursor-move callback reports the position the controller itself just set. */
    public boolean isSyntheticCallback(double callbackX, double callbackY) {
        return Math.abs(callbackX - syntheticX) < 1 && Math.abs(callbackY - syntheticY) < 1;
    }

    /** The draw in screens is off while the mouse is in charge, and in overlays (the system cursor shows). */
    public boolean isAutoRenderSuppressed() {
        return !controllerActive || overlayMode;
    }

    public boolean isControllerActive() {
        return controllerActive;
    }

    public void setControllerActive(boolean active) {
        controllerActive = active;
    }

    /** The mouse moved the system cursor: the next activation starts there. */
    public void markMouseInput() {
        syncFromMouse = true;
    }

    /** Shows the system cursor again after the controller hid it. */
    public void restoreSystemCursor(Minecraft mc) {
        CursorVisibility.setHidden(false);
    }
}
