/*
 * Builds a ModCompatManager from JSON compat data read by ModCompatConfig, with a predicate that
 * matches only "loadedmod". It checks which sections count and how the item in hand holds actions
 * back. The hand cases swap the stack in the player's selected hotbar slot, then call
 * clearPlayerStateCache so the manager reads the hand again.
 */
package com.peldeto.controlflex.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The compat data's rules: loaded sections only, and suppression by the item in hand. */
class ModCompatManagerTest {

    /**
     * Static so that other tests can build a manager from inline JSON. Only the id "loadedmod"
     * passes the loaded-mod check.
     */
    static ModCompatManager manager(String json) {
        return new ModCompatManager(ModCompatConfig.read(new StringReader(json), "loadedmod"::equals));
    }

    /**
     * The client player's inventory, whose selected slot the hand tests write into.
     */
    private final InventoryPlayer inventory = Minecraft.func_71410_x().field_71439_g.field_71071_by;

    @AfterEach
    void emptyHand() {
        // Puts the empty stack back in the selected slot, so a held item does not carry into the
        // next test.
        inventory.field_70462_a.set(inventory.field_70461_c, ItemStack.field_190927_a);
    }

    private void hold(String item) {
        // A new Item whose registry name is the given id, placed as a stack in the selected slot.
        inventory.field_70462_a.set(inventory.field_70461_c, new ItemStack(new Item().setRegistryName(item)));
    }

    @Test
    void onlyTheSectionsOfLoadedModsCount() {
        ModCompatManager m = manager("{"
                + "\"minecraft\": {\"vehicles\": {\"a.Boat\": {\"mode\": \"GAME\"}},"
                + "  \"screens\": {\"a.Menu\": {\"rightStick\": {\"behavior\": \"RADIAL_PATH\"}, \"overlay\": true}}},"
                + "\"loadedmod\": {\"vehicles\": {\"a.Boat\": {\"mode\": \"MOD\"}}, \"suppressLayerSwitch\": [\"aim\"]},"
                + "\"absentmod\": {\"screens\": {\"a.Other\": {\"overlay\": true}}, \"suppressLayerSwitch\": [\"fire\"]}}");

        // Both the minecraft and the loadedmod sections define a.Boat; loadedmod comes later in
        // the JSON, so its entry wins.
        assertEquals("MOD", m.resolveVehicleInput("a.Boat").mode, "a later loaded section replaces the entry");
        assertEquals("RADIAL_PATH", m.resolveStickMode("a.Menu", ModCompatManager.StickSide.RIGHT).behavior);
        // a.Menu configures only the right stick, so the left side resolves to null.
        assertNull(m.resolveStickMode("a.Menu", ModCompatManager.StickSide.LEFT));
        assertTrue(m.isOverlayScreen("a.Menu"));
        assertFalse(m.isOverlayScreen("a.Other"), "the absent mod's section is skipped");
        assertTrue(m.isSuppressLayerSwitchAction("aim"));
        assertFalse(m.isSuppressLayerSwitchAction("fire"));
    }

    @Test
    void anActionIsHeldBackOnlyWhileItsItemIsInHandReadOncePerTick() {
        ModCompatManager m = manager("{\"minecraft\": {\"itemSuppress\": {\"minecraft:bow\": [\"attack\"]}}}");
        assertEquals(java.util.Set.of("attack"), m.getSuppressedActions());

        // true means the action is let through; false means the item in hand holds it back.
        assertTrue(m.shouldSkipItemSuppress("attack"), "empty hand: not held back");
        hold("minecraft:bow");
        // The bow is now in hand, but the hand was already read this tick, so the cached
        // empty-hand result still applies.
        assertTrue(m.shouldSkipItemSuppress("attack"), "the hand is read once per tick");

        m.clearPlayerStateCache();
        assertFalse(m.shouldSkipItemSuppress("attack"), "bow in hand: held back");
        assertTrue(m.shouldSkipItemSuppress("use"), "an action the bow does not list");

        hold("minecraft:stick");
        m.clearPlayerStateCache();
        // The stick lists no actions, so attack goes through again once the cache is cleared.
        assertTrue(m.shouldSkipItemSuppress("attack"));
    }
}
