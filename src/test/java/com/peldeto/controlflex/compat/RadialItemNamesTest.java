package com.peldeto.controlflex.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.peldeto.controlflex.gui.panel.radial.RadialSlots;

import net.minecraft.item.Item;

import org.junit.jupiter.api.Test;

/** The radial ring labels an item slot with the item's name, found in the item registry by the slot's id. */
class RadialItemNamesTest {

    @Test
    void aRegisteredItemShowsItsNameAnUnknownOneItsIdsPath() {
        new Item().setRegistryName("test:whisk_tool").func_77655_b("Whisk Tool");
        assertEquals("Whisk Tool", RadialSlots.Slot.item("test:whisk_tool").label());
        assertEquals("egg beater", RadialSlots.Slot.item("test:egg_beater").label());
    }
}
