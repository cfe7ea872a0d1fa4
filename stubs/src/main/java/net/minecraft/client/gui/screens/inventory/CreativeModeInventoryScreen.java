package net.minecraft.client.gui.screens.inventory;

import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.neoforge.client.gui.CreativeTabsScreenPage;

import java.util.List;

/**
 * Stand-in for the creative inventory under its current name: one page of tabs and the selected
 * tab, kept in the private fields the loader's own code reads.
 */
public class CreativeModeInventoryScreen extends net.minecraft.client.gui.inventory.GuiContainer {

    public static final List<CreativeModeTab> TABS = List.of(
            new CreativeModeTab("building_blocks"), new CreativeModeTab("colored_blocks"),
            new CreativeModeTab("natural_blocks"), new CreativeModeTab("tools_and_utilities"),
            new CreativeModeTab("combat"), new CreativeModeTab("food_and_drinks"));

    private static CreativeModeTab selectedTab = TABS.get(0);
    private CreativeTabsScreenPage currentPage = new CreativeTabsScreenPage(TABS);

    private void selectTab(CreativeModeTab tab) { selectedTab = tab; }

    public static CreativeModeTab selected() { return selectedTab; }

    /** The screen with its selected tab, for the launcher's lines. */
    @Override
    public String toString() { return super.toString() + "[tab=" + selectedTab + "]"; }
}
