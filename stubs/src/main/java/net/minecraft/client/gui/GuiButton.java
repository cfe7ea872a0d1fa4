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
    /** 1.12 name hovered, taken when the button is drawn. */
    protected boolean field_146123_n;

    public GuiButton(int id, int x, int y, int width, int height, String text) {
        this.field_146127_k = id;
        this.field_146128_h = x;
        this.field_146129_i = y;
        this.field_146120_f = width;
        this.field_146121_g = height;
        this.field_146126_j = text;
    }

    /** 1.12 drawButton; the stand-in draws nothing, it runs the older draw name below. */
    public void func_191745_a(net.minecraft.client.Minecraft mc, int mouseX, int mouseY, float partialTicks) {
        func_146112_a(mc, mouseX, mouseY);
    }

    /** drawButton under its pre-1.12 name (no partial ticks): takes the hover. */
    public void func_146112_a(net.minecraft.client.Minecraft mc, int mouseX, int mouseY) {
        if (field_146125_m) field_146123_n = isOver(mouseX, mouseY);
    }

    /** 1.12 mousePressed: true when an enabled, visible button is under the cursor. */
    public boolean func_146116_c(net.minecraft.client.Minecraft mc, int mouseX, int mouseY) {
        return field_146124_l && field_146125_m && isOver(mouseX, mouseY);
    }

    /** 1.12 mouseReleased. */
    public void func_146118_a(int mouseX, int mouseY) {}

    private boolean isOver(int mouseX, int mouseY) {
        return mouseX >= field_146128_h && mouseY >= field_146129_i
                && mouseX < field_146128_h + field_146120_f && mouseY < field_146129_i + field_146121_g;
    }
}
