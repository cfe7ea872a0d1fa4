/*
 * Moves the creative inventory's selection one visible tab forward or back, crossing to the next
 * or previous page when the step leaves the current page's tab list, and wrapping from the last
 * page to the first and back.
 */
package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.platform.client.forge.mixin.CreativeModeInventoryScreenAccessor;
import com.peldeto.controlflex.platform.services.ICreativeTabHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

public class ForgeCreativeTabHelper implements ICreativeTabHelper {

    @Override
    public void cycleTab(CreativeModeInventoryScreen screen, boolean next) {
        var accessor = (CreativeModeInventoryScreenAccessor) screen;
        var selectedTab = CreativeModeInventoryScreenAccessor.controlflex$getSelectedTab();
        var currentPage = accessor.controlflex$getCurrentPage();
        var tabs = currentPage.getVisibleTabs();
        int idx = tabs.indexOf(selectedTab);
        // A selected tab missing from the visible tabs is treated as the first one.
        if (idx < 0) idx = 0;

        int nextIdx = idx + (next ? 1 : -1);
        var pages = accessor.controlflex$getPages();

        // For example, with three visible tabs and the third selected, stepping forward gives
        // index 3, so the next page opens at its first tab; stepping back from index 0 opens the
        // previous page at its last tab.
        if (nextIdx >= tabs.size()) {
            int pageIdx = pages.indexOf(currentPage);
            pageIdx++;
            if (pageIdx >= pages.size()) pageIdx = 0;
            accessor.controlflex$setCurrentPage(pages.get(pageIdx));
            tabs = accessor.controlflex$getCurrentPage().getVisibleTabs();
            nextIdx = 0;
        } else if (nextIdx < 0) {
            int pageIdx = pages.indexOf(currentPage);
            pageIdx--;
            if (pageIdx < 0) pageIdx = pages.size() - 1;
            accessor.controlflex$setCurrentPage(pages.get(pageIdx));
            tabs = accessor.controlflex$getCurrentPage().getVisibleTabs();
            nextIdx = tabs.size() - 1;
        }

        // Skips selection when the new page has no visible tabs, where nextIdx is 0 or -1.
        if (nextIdx >= 0 && nextIdx < tabs.size()) {
            var nextTab = tabs.get(nextIdx);
            accessor.controlflex$invokeSelectTab(nextTab);
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
        }
    }
}
