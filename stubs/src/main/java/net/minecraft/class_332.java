package net.minecraft;

/**
 * Stand-in for the game's draw context under its Fabric intermediary name. The current-name
 * GuiGraphics extends it, so one draw context answers both names. Nothing is drawn.
 */
public class class_332 {
    /** Fabric name of fill(x1, y1, x2, y2, argb). */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    /** Fabric name of drawString with shadow; returns the x after the text, as the game does. */
    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return x + ((net.minecraft.client.gui.FontRenderer) font).func_78256_a(text);
    }
}
