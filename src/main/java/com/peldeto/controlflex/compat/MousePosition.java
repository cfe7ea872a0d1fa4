package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.input.CursorController;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;

import org.lwjgl.input.Mouse;

/**
 * The cursor position in gui-scaled, top-left-down coordinates. LWJGL2's raw
 * {@code Mouse.getX()}/{@code getY()} read bottom-left-up in physical pixels;
 * this class converts that raw cursor (or the {@link CursorController}'s
 * override, when one is active) into the screen's space and caches the result.
 */
public final class MousePosition {
    private MousePosition() {
    }

    /**
     * volatile makes each write visible across threads. x and y are written separately, so a
     * reader may pair a new x with an old y.
     */
    private static volatile int x;
    private static volatile int y;

    /** Last cached gui-scaled, top-left-down cursor x, or 0 before any refresh. */
    public static int x() {
        return x;
    }

    /** Last cached gui-scaled, top-left-down cursor y, or 0 before any refresh. */
    public static int y() {
        return y;
    }

    /** Store an already-converted gui-scaled, top-left-down position. */
    public static void set(int mouseX, int mouseY) {
        x = mouseX;
        y = mouseY;
    }

    /**
     * Raw physical-pixel, bottom-left-up cursor x — CursorController's override
     * when one is active, else {@code Mouse.getX()}.
     */
    private static int rawX() {
        // The override fills both slots; rawX keeps only slot 0 and asks the controller again each
        // call.
        final int[] out = new int[2];
        final CursorController cc = ControlFlex.getCursorController();
        if (cc != null && cc.overrideEngineCursor(out)) {
            return out[0];
        }
        return Mouse.getX();
    }

    /** Raw physical-pixel, bottom-left-up cursor y (see {@link #rawX()}). */
    private static int rawY() {
        final int[] out = new int[2];
        final CursorController cc = ControlFlex.getCursorController();
        if (cc != null && cc.overrideEngineCursor(out)) {
            return out[1];
        }
        return Mouse.getY();
    }

    /** Raw engine cursor x converted to gui-scaled coordinates. */
    public static int engineX() {
        final Minecraft mc = Minecraft.func_71410_x();
        final ScaledResolution res = new ScaledResolution(mc);
        // Example: raw x 800, gui width 427, field_71443_c 854 gives 400. Integer division
        // truncates.
        return rawX() * res.func_78326_a() / mc.field_71443_c;
    }

    /** Raw engine cursor y converted to gui-scaled, top-down coordinates. */
    public static int engineY() {
        final Minecraft mc = Minecraft.func_71410_x();
        final ScaledResolution res = new ScaledResolution(mc);
        // Flips bottom-up to top-down. Example: gui height 240 over field_71440_d 480; raw y 0
        // gives 239, the bottom row, and raw y 479 gives 240 - 239 - 1 = 0.
        return res.func_78328_b() - rawY() * res.func_78328_b() / mc.field_71440_d - 1;
    }

    /** Recompute the cached position from the raw engine cursor. */
    public static void refreshFromEngine() {
        set(engineX(), engineY());
    }
}
