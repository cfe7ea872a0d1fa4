package com.peldeto.controlflex.input;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.compat.ModCompatConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;

/**
 * A stick in RADIAL_PATH mode points the cursor instead of pushing it: the deflection, from the
 * window's centre, places the cursor on the disc inscribed in the window (full deflection on its
 * rim, the mode's scale already applied by the caller). A stick at rest leaves the cursor where it
 * was. The last spot is remembered per memory key (screen or overlay class and side), so coming
 * back to the same screen puts the cursor where the player left it.
 */
public class RadialCursorHandler {

    /** Below this deflection the stick counts as at rest. */
    private static final float REST = 0.2f;

    private final Map<String, double[]> memory = new HashMap<>();
    /** The keys whose remembered spot was restored since the last reset. */
    private final Set<String> restored = new HashSet<>();

    public void handle(Minecraft mc, ModCompatConfig.StickModeEntry mode, float x, float y, String memoryKey) {
        CursorController cursor = ControlFlex.getCursorController();
        if (cursor == null) return;
        if (memoryKey != null && restored.add(memoryKey)) {
            double[] spot = memory.get(memoryKey);
            if (spot != null) cursor.warpTo(mc, spot[0], spot[1]);
        }
        if (Math.hypot(x, y) < REST) return;
        double radius = Math.min(mc.field_71443_c, mc.field_71440_d) / 2.0;
        // Window y grows upward here, stick y downward.
        double toX = mc.field_71443_c / 2.0 + x * radius;
        double toY = mc.field_71440_d / 2.0 - y * radius;
        cursor.warpTo(mc, toX, toY);
        if (memoryKey != null) memory.put(memoryKey, new double[] {toX, toY});
    }

    /** A new screen (or none): remembered spots are restored again on their next use. */
    public void reset() {
        restored.clear();
    }
}
