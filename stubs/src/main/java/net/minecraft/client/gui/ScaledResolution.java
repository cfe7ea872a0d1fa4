package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

/**
 * Stand-in for the game's GUI scale under its 1.12-era name: the automatic scale, the largest
 * that keeps at least 320 by 240 GUI pixels, as the game picks it.
 */
public class ScaledResolution {
    private final int scaledWidth;
    private final int scaledHeight;
    private final int scaleFactor;

    public ScaledResolution(Minecraft mc) {
        int w = mc.field_71443_c;
        int h = mc.field_71440_d;
        int scale = 1;
        while (w / (scale + 1) >= 320 && h / (scale + 1) >= 240) scale++;
        scaleFactor = scale;
        scaledWidth = (int) Math.ceil((double) w / scale);
        scaledHeight = (int) Math.ceil((double) h / scale);
    }

    /** 1.12 getScaledWidth. */
    public int func_78326_a() { return scaledWidth; }

    /** 1.12 getScaledHeight. */
    public int func_78328_b() { return scaledHeight; }

    /** 1.12 getScaleFactor. */
    public int func_78325_e() { return scaleFactor; }
}
