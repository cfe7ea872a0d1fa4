/*
 * Wraps GuiButton so each button takes its ID from a shared counter and keeps an active flag
 * mirrored into field_146124_l. It runs an optional OnPress callback whenever the superclass's
 * func_146116_c reports a press. Drawing goes through func_146112_a, which refreshes
 * field_146123_n from the mouse position and then calls the overridable renderButton hook.
 */
package com.peldeto.controlflex.compat;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;

public class CompatGuiButton extends GuiButton {
    public boolean active;
    public boolean isHovered;

    /**
     * Shared by every CompatGuiButton, so IDs start at 1 and each new instance gets the next
     * value.
     */
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final OnPress onPress;

    public CompatGuiButton(int x, int y, int width, int height) {
        this(x, y, width, height, "", null);
    }

    public CompatGuiButton(int x, int y, int width, int height, String message) {
        this(x, y, width, height, message, null);
    }

    public CompatGuiButton(int x, int y, int width, int height, String message, OnPress onPress) {
        super(NEXT_ID.getAndIncrement(), x, y, width, height,
                message == null ? "" : message);
        this.active = true;
        this.field_146124_l = true;
        this.onPress = onPress;
    }

    @Override
    public boolean func_146116_c(Minecraft mc, int mouseX, int mouseY) {
        boolean pressed = super.func_146116_c(mc, mouseX, mouseY);
        if (pressed && onPress != null) {
            onPress.onPress(this);
        }
        return pressed;
    }

    @Override
    public void func_146112_a(Minecraft mc, int mouseX, int mouseY) {
        if (!field_146125_m) return;
        // Half-open bounds: with field_146128_h at 10 and field_146120_f at 20, mouseX 10 through
        // 29 counts as inside and 30 does not.
        field_146123_n = mouseX >= field_146128_h && mouseY >= field_146129_i
                && mouseX < field_146128_h + field_146120_f
                && mouseY < field_146129_i + field_146121_g;
        renderButton(mc, mouseX, mouseY, MCCompat.partialTicks(mc));
    }

    /**
     * Subclasses override this to change drawing; the default calls the superclass's
     * func_146112_a, not this class's, so it does not recurse.
     */
    protected void renderButton(Minecraft mc, int mouseX, int mouseY, float partialTick) {
        super.func_146112_a(mc, mouseX, mouseY);
    }

    public boolean isActive() { return active; }

    /**
     * Writes both flags; assigning the public active field directly leaves field_146124_l
     * unchanged.
     */
    public void setActive(boolean value) {
        this.active = value;
        this.field_146124_l = value;
    }

    public String getMessage() { return field_146126_j; }

    public void setMessage(String message) {
        this.field_146126_j = message == null ? "" : message;
    }

    public int getHeight() { return field_146121_g; }

    public void setHeight(int height) { this.field_146121_g = height; }

    public interface OnPress {
        void onPress(CompatGuiButton button);
    }
}
