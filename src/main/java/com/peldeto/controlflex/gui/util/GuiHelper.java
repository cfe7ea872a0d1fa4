package com.peldeto.controlflex.gui.util;

import net.minecraft.class_332;

/**
 * Drawing and hit-testing for the settings panels' controls: horizontal sliders and the live
 * stick and trigger views. Sliders are 12 pixels high; a slider whose row is -1
 * has not been placed by a render yet and is never hit.
 */
public final class GuiHelper {

    /** Height of a slider row, the same the panels lay out with. */
    private static final int SLIDER_H = 12;
    private static final int KNOB_W = 6;

    private static final int TRACK = 0xFF555555;
    private static final int KNOB = 0xFFCCCCCC;
    private static final int VIEW_BG = 0xFF202020;
    private static final int VIEW_EDGE = 0xFF777777;
    private static final int DEADZONE = 0x60FF5555;
    private static final int LIVE_IN = 0xFF888888;
    private static final int LIVE_OUT = 0xFF55FF55;

    private GuiHelper() {}

    /** A slider at (x, y), w wide: a thin track and a knob at val's place between min and max. */
    public static void drawSlider(class_332 g, int x, int y, int w, float val, float min, float max) {
        g.method_25294(x, y + SLIDER_H / 2 - 1, x + w, y + SLIDER_H / 2 + 1, TRACK);
        // The knob travels w - KNOB_W, so at max it still ends inside the track.
        float ratio = max > min ? Math.max(0f, Math.min(1f, (val - min) / (max - min))) : 0f;
        int knobX = x + Math.round(ratio * (w - KNOB_W));
        g.method_25294(knobX, y, knobX + KNOB_W, y + SLIDER_H, KNOB);
    }

    /**
     * A size x size view of a stick: the deadzone square around the centre and the stick's
     * position (sx, sy in -1..1, Y down), lit when it is outside the deadzone.
     */
    public static void drawStickViz(class_332 g, int x, int y, int size, float dz, float sx, float sy) {
        frame(g, x, y, size, size);
        int half = size / 2;
        int cx = x + half;
        int cy = y + half;
        int r = Math.round(dz * half);
        g.method_25294(cx - r, cy - r, cx + r, cy + r, DEADZONE);
        int px = cx + Math.round(clamp(sx) * (half - 2));
        int py = cy + Math.round(clamp(sy) * (half - 2));
        boolean outside = Math.abs(sx) > dz || Math.abs(sy) > dz;
        g.method_25294(px - 1, py - 1, px + 2, py + 2, outside ? LIVE_OUT : LIVE_IN);
    }

    /** A w x h bar of a trigger: the deadzone from the left and the pull (0..1) over it. */
    public static void drawTriggerViz(class_332 g, int x, int y, int w, int h, float dz, float val) {
        frame(g, x, y, w, h);
        g.method_25294(x + 1, y + 1, x + 1 + Math.round(dz * (w - 2)), y + h - 1, DEADZONE);
        int fill = Math.round(Math.max(0f, Math.min(1f, val)) * (w - 2));
        g.method_25294(x + 1, y + h / 2 - 1, x + 1 + fill, y + h / 2 + 1, val > dz ? LIVE_OUT : LIVE_IN);
    }

    /** Whether (mx, my) is on the slider at (sliderX, sliderY), w x h; never for an unplaced (-1) row. */
    public static boolean isHorizontalSliderHit(int mx, int my, int sliderY, int sliderX, int w, int h) {
        return sliderY != -1 && mx >= sliderX && mx < sliderX + w && my >= sliderY && my < sliderY + h;
    }

    /** Where mx lies along a slider at sliderX, w wide, as 0..1 (clamped at either end). */
    public static float horizontalSliderRatio(int mx, int sliderX, int w) {
        return Math.max(0f, Math.min(1f, (mx - sliderX) / (float) w));
    }

    private static void frame(class_332 g, int x, int y, int w, int h) {
        g.method_25294(x, y, x + w, y + h, VIEW_EDGE);
        g.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, VIEW_BG);
    }

    private static float clamp(float v) {
        return Math.max(-1f, Math.min(1f, v));
    }
}
