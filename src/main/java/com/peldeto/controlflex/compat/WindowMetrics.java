package com.peldeto.controlflex.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;

/**
 * Window metrics, the fullscreen read and the fullscreen toggle, routed
 * through compat so version-divergent resolution APIs stay contained.
 */
public final class WindowMetrics {

    private WindowMetrics() {
    }

    /** Current scaled GUI width. */
    public static int guiWidth(final Minecraft mc) {
        // Each getter builds a fresh ScaledResolution from the current window. Reading width,
        // height and scale through separate calls may straddle a resize; one shared instance keeps
        // them consistent.
        return new ScaledResolution(mc).func_78326_a();
    }

    /** Current scaled GUI height. */
    public static int guiHeight(final Minecraft mc) {
        return new ScaledResolution(mc).func_78328_b();
    }

    /** Current GUI scale factor. */
    public static int guiScale(final Minecraft mc) {
        return new ScaledResolution(mc).func_78325_e();
    }

    /** Whether the game is displayed fullscreen. */
    public static boolean isFullscreen(final Minecraft mc) {
        return mc.func_71372_G();
    }

    /** Toggle fullscreen ↔ windowed. */
    public static void toggleFullscreen(final Minecraft mc) {
        mc.func_71352_k();
    }
}
