package com.peldeto.controlflex.compat;

import net.minecraft.class_327;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;

/**
 * The draw context of the 1.12.2 GUI code: the current game's draw-context shape over the 1.12
 * renderer. Rectangles go through {@code Gui.drawRect}, text through the {@link FontRenderer},
 * and the transform is {@link PoseStack}'s. It is itself the game's draw context, so
 * panels and widgets written against that draw through it unchanged.
 */
public final class GuiGraphics extends net.minecraft.client.gui.GuiGraphics {

    private GuiGraphics() {}

    /**
     * A draw context under {@code pose}. Its transform lives in 1.12's GL state, which
     * {@link PoseStack} works on, so the context keeps none of its own.
     */
    public static GuiGraphics of(final PoseStack pose) {
        return new GuiGraphics();
    }

    /** The clip rectangle (x1, y1, x2, y2 in GUI pixels) while one is set: nothing is drawn outside it. */
    private int[] clip;

    /** enableScissor(x1, y1, x2, y2): later draws are clipped to that rectangle. */
    public void enableScissor(final int x1, final int y1, final int x2, final int y2) {
        clip = new int[] {x1, y1, x2, y2};
    }

    /** fill(x1, y1, x2, y2, argb), as 1.12's drawRect, cut to the clip. */
    @Override
    public void method_25294(int x1, int y1, int x2, int y2, final int color) {
        if (clip != null) {
            x1 = Math.max(x1, clip[0]);
            y1 = Math.max(y1, clip[1]);
            x2 = Math.min(x2, clip[2]);
            y2 = Math.min(y2, clip[3]);
            if (x1 >= x2 || y1 >= y2) return;
        }
        GuiScreen.func_73734_a(x1, y1, x2, y2, color);
    }

    /**
     * Text with a shadow, through the 1.12 font; returns the x after the text. A line that does
     * not lie wholly inside the clip is left out, as the 1.12 font cannot cut a glyph.
     */
    @Override
    public int method_25303(final class_327 font, final String text, final int x, final int y, final int color) {
        final FontRenderer renderer = (FontRenderer) font;
        if (clip != null && (y < clip[1] || y + renderer.field_78288_b > clip[3])) {
            return x + renderer.func_78256_a(text);
        }
        return renderer.func_175063_a(text, x, y, color);
    }
}
