package net.neoforged.neoforge.client.gui;

import net.minecraft.world.item.CreativeModeTab;

import java.util.List;

/** Stand-in for the loader's page of creative tabs. */
public class CreativeTabsScreenPage {
    private final List<CreativeModeTab> tabs;

    public CreativeTabsScreenPage(List<CreativeModeTab> tabs) { this.tabs = tabs; }

    public List<CreativeModeTab> getVisibleTabs() { return tabs; }
}
