package com.peldeto.controlflex.gui.util;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.Identifier;

/**
 * Texture drawing for the mod's widgets, in one place, so the draw-context call that differs
 * between game versions is written once.
 */
public final class GuiTextureBlit {

    private GuiTextureBlit() {}

    /**
     * Draws the region (u, v, regionW x regionH) of a texW x texH texture, scaled into
     * w x h at (x, y).
     */
    public static void blitRegion(GuiGraphics g, Identifier texture, int x, int y, int w, int h,
                                  float u, float v, int regionW, int regionH, int texW, int texH) {
        g.blit(texture, x, y, w, h, u, v, regionW, regionH, texW, texH);
    }
}
