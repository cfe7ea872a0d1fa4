package net.minecraft.client.gui;

/** Stand-in for the game's 1.12-era button: id, box, label, enabled and visible. */
public class GuiButton {
    /** 1.12 names: id, x, y, width, height, displayString, enabled, visible. */
    public int field_146127_k;
    public int field_146128_h;
    public int field_146129_i;
    public int field_146120_f;
    public int field_146121_g;
    public String field_146126_j;
    public boolean field_146124_l = true;
    public boolean field_146125_m = true;

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        this.field_146127_k = id;
        this.field_146128_h = x;
        this.field_146129_i = y;
        this.field_146120_f = width;
        this.field_146121_g = height;
        this.field_146126_j = text;
    }
}
