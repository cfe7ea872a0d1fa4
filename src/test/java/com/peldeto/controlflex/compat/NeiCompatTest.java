package com.peldeto.controlflex.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.GameLaunch;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * NEI's item panel, entries and search field on the launched game's inventory, driven by the
 * controller: without NEI the input stays with the screen; with NEI loaded (the launcher option)
 * NEI takes it. Each test starts without NEI.
 */
class NeiCompatTest {

    /** The item lists' items: the inventory's panel (6 by 12 entries) takes two pages. */
    @BeforeAll
    static void registerItems() throws Exception {
        GameLaunch.registerListItems();
    }

    /** The inventory open and the cursor moved right onto the panel's entry 36 (GUI 313,120). */
    @BeforeEach
    void inventoryWithCursorOnThePanel() throws Exception {
        GameLaunch.play("clear", "open none", "tick", "open inventory", "tick", "axis leftStickX 1", "tick 10",
                "axis leftStickX 0", "tick");
    }

    /** The launcher option, which the game reads at each script's start. */
    private static void loadNei(boolean wanted) {
        if (wanted) System.setProperty("launch.nei", "true");
        else System.clearProperty("launch.nei");
    }

    @AfterEach
    void unloadNei() throws Exception {
        loadNei(false);
        GameLaunch.play("clear", "pad detach", "open none", "tick");
    }

    /** The last printed line of a script that starts with the prefix. */
    private static String last(String prefix, String... lines) throws Exception {
        List<String> out = GameLaunch.play(lines);
        return out.stream().filter(l -> l.startsWith(prefix)).reduce((a, b) -> b).orElseThrow();
    }

    @Test
    void withoutNeiTheWheelAndThePressStayWithTheScreen() throws Exception {
        Object screen = GameLaunch.get(GameLaunch.call(GameLaunch.type("net.minecraft.client.Minecraft"), "getInstance"), "field_71462_r");
        Class<?> nei = GameLaunch.type("com.peldeto.controlflex.compat.NeiCompat");
        assertEquals(false, GameLaunch.call(nei, "consumeWheel", -1, screen, 313, 120));
        assertEquals(false, GameLaunch.call(nei, "consumeClick", screen, 313, 120, 0));
        String tick = last("tick", "axis rightStickY 1", "tick", "axis rightStickY 0", "press buttonA", "tick",
                "release buttonA", "tick");
        assertTrue(tick.contains("screen=GuiInventory"), tick);
        assertFalse(last("GuiInventory:", "show").contains("NEI"), "no panel drawn");
    }

    @Test
    void rightStickTurnsThePanelsPage() throws Exception {
        loadNei(true);
        String shown = last("GuiInventory:", "tick", "show");
        assertTrue(shown.contains("NEI 1/2"), shown);
        assertTrue(last("GuiInventory:", "axis rightStickY 1", "tick", "axis rightStickY 0", "tick", "show")
                .contains("NEI 2/2"), "down: the next page");
        assertTrue(last("GuiInventory:", "axis rightStickY -1", "tick", "axis rightStickY 0", "tick", "show")
                .contains("NEI 1/2"), "up: back");
    }

    @Test
    void buttonAOnAnEntryOpensItsRecipes() throws Exception {
        loadNei(true);
        String shown = last("GuiCraftingRecipe:", "press buttonA", "tick", "release buttonA", "tick", "show");
        assertTrue(shown.contains("Recipes of item36"), shown);
    }

    @Test
    void theSearchFieldTakesTheKeyboardsTextAndGivesTheFocusBack() throws Exception {
        loadNei(true);
        // Back to the middle, then down onto the search field under the container (GUI 213,220).
        GameLaunch.play("pad attach", "axis leftStickX -1", "tick 10", "axis leftStickX 0", "axis leftStickY 1",
                "tick 10", "axis leftStickY 0", "press buttonA", "tick", "release buttonA", "tick 2");
        Class<?> keyboard = GameLaunch.type("com.peldeto.controlflex.keyboard.OnScreenKeyboardSession");
        assertEquals(true, GameLaunch.call(keyboard, "blocksCursor"), "the focused field shows the keyboard");
        // The keyboard's first key is "1"; Start sends, which ends the typing.
        String shown = last("GuiInventory:", "press buttonA", "tick", "release buttonA", "tick", "show");
        assertTrue(shown.contains("search: 1_") && shown.contains("NEI 1/1") && shown.contains("item1 |"), shown);
        shown = last("GuiInventory:", "press buttonStart", "tick", "release buttonStart", "tick", "show");
        assertTrue(shown.contains("search: 1]"), "the field let the focus go: " + shown);
        assertEquals(false, GameLaunch.call(keyboard, "blocksCursor"), "the keyboard is gone, the cursor back");
    }
}
