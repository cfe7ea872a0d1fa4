package net.minecraft.client.gui.inventory;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.entity.player.EntityPlayer;

/**
 * Stand-in for the game's creative inventory under its 1.12-era name. It extends the
 * current-name {@link CreativeModeInventoryScreen}, so the tab state is one screen's.
 */
public class GuiContainerCreative extends CreativeModeInventoryScreen {
    public GuiContainerCreative(EntityPlayer player) {}
}
