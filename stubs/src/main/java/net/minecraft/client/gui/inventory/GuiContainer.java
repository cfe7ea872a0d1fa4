package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.inventory.Slot;

/**
 * Stand-in for the game's container screen under its 1.12-era name: the container panel's size,
 * centred in the screen when sized. Escape closes it, as any screen.
 */
public class GuiContainer extends GuiScreen {
    /** 1.12 names: xSize, ySize, guiLeft, guiTop. */
    protected int field_146999_f = 176;
    protected int field_147000_g = 166;
    protected int field_147003_i;
    protected int field_147009_r;

    @Override
    public void func_73866_w_() {
        super.func_73866_w_();
        field_147003_i = (field_146294_l - field_146999_f) / 2;
        field_147009_r = (field_146295_m - field_147000_g) / 2;
    }

    /** Forge's public reads of the panel's place and size, for mods laid out around it. */
    public int getGuiLeft() { return field_147003_i; }

    public int getGuiTop() { return field_147009_r; }

    public int getXSize() { return field_146999_f; }

    public int getYSize() { return field_147000_g; }

    /** The slot under the pointer (1.12 name hoveredSlot), or null; the stand-in's containers have no slots. */
    protected Slot field_147006_u;

    /** Forge's read of the slot under the pointer. */
    public Slot getSlotUnderMouse() { return field_147006_u; }

    /** 1.12 name handleMouseClick: a click on a slot; the stand-in's containers have no slots to change. */
    protected void func_184098_a(Slot slot, int slotId, int mouseButton, net.minecraft.inventory.ClickType type) {
    }
}
