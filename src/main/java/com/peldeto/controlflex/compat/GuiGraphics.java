package com.peldeto.controlflex.compat;

import net.minecraft.class_327;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;

/**
 * The draw context of the 1.12.2 GUI code: the current game's draw-context shape over the 1.12
 * renderer. Rectangles go through {@code Gui.drawRect}, text through the {@link FontRenderer},
 * and the transform is the wrapped {@link PoseStack}. It is itself the game's draw context, so
 * panels and widgets written against that draw through it unchanged.
 */
public final class GuiGraphics extends net.minecraft.client.gui.GuiGraphics {

    private final PoseStack pose;

    private GuiGraphics(final PoseStack pose) {
        this.pose = pose;
    }

    /** A draw context whose transform is {@code pose}. */
    public static GuiGraphics of(final PoseStack pose) {
        return new GuiGraphics(pose);
    }

    /** The transform the drawing happens under. */
    public PoseStack pose() {
        return pose;
    }

    /** fill(x1, y1, x2, y2, argb), as 1.12's drawRect. */
    @Override
    public void method_25294(final int x1, final int y1, final int x2, final int y2, final int color) {
        GuiScreen.func_73734_a(x1, y1, x2, y2, color);
    }

    /** Text with a shadow, through the 1.12 font; returns the x after the text. */
    @Override
    public int method_25303(final class_327 font, final String text, final int x, final int y, final int color) {
        return ((FontRenderer) font).func_175063_a(text, x, y, color);
    }
}
