/*
 * Reads and writes widget sizes: CompatGuiButton height through its accessors and width from
 * field_146120_f, and GuiTextField height from field_146219_i.
 */
package com.peldeto.controlflex.compat;

import net.minecraft.client.gui.GuiTextField;

public final class GuiCompat {

    private GuiCompat() {}

    public static int heightOf(CompatGuiButton widget) {
        return widget.getHeight();
    }

    public static int heightOf(GuiTextField widget) {
        return widget.field_146219_i;
    }

    public static void setHeight(CompatGuiButton widget, int height) {
        widget.setHeight(height);
    }

    public static int widthOf(CompatGuiButton widget) {
        return widget.field_146120_f;
    }

    public static void pushPose(GuiGraphics graphics) {}

    public static void popPose() {}
}
