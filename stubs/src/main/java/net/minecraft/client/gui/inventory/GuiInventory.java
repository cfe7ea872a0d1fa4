package net.minecraft.client.gui.inventory;

import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for the game's player inventory screen under its 1.12-era name. */
public class GuiInventory extends GuiContainer {
    public GuiInventory(EntityPlayer player) {}
}
