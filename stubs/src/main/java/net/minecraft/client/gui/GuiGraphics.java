package net.minecraft.client.gui;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for the game's draw context under its current name: nothing is drawn, the stand-in
 * has no renderer. It extends the Fabric-name draw context, so one object answers both names.
 */
public class GuiGraphics extends net.minecraft.class_332 {
    /** Fills a rectangle (same as the Fabric name method_25294). */
    public void fill(int x1, int y1, int x2, int y2, int color) { method_25294(x1, y1, x2, y2, color); }

    /** Draws a region of a texture, scaled into width by height at x, y. */
    public void blit(Identifier texture, int x, int y, int width, int height, float u, float v,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {}
}
