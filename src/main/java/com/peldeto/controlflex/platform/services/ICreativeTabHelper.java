package com.peldeto.controlflex.platform.services;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;

/** Steps the creative inventory to the next or previous tab. */
public interface ICreativeTabHelper {
    void cycleTab(CreativeModeInventoryScreen screen, boolean next);
}
