package com.peldeto.controlflex.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.GameLaunch;

import java.lang.reflect.Field;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * JEI's item list beside the launched game's inventory, driven by the controller: with JEI (or its
 * 1.7.10 fork) loaded, as the launcher option {@code launch.jei} loads it, the list takes the
 * input (without an item list it stays with the screen: NeiCompatTest). Each test starts without JEI.
 */
class JeiCompatTest {

    /** The item lists' items: three pages of the list (6 by 11 entries). */
    @BeforeAll
    static void registerItems() throws Exception {
        GameLaunch.registerListItems();
    }

    /** The inventory open and the cursor moved right onto the list's entry 36 (GUI 313,120). */
    @BeforeEach
    void inventoryWithCursorOnTheList() throws Exception {
        GameLaunch.play("clear", "open none", "tick", "open inventory", "tick", "axis leftStickX 1", "tick 10",
                "axis leftStickX 0", "tick");
    }

    @AfterEach
    void unloadJei() throws Exception {
        System.clearProperty("launch.jei");
        GameLaunch.play("clear", "open none", "tick");
    }

    /** The tick line the script ends on, after the launcher option has (un)loaded JEI at its start. */
    private static String run(String jei, String... lines) throws Exception {
        System.setProperty("launch.jei", jei);
        return GameLaunch.lastTick(lines);
    }

    /** A private field of the loaded JEI's item list. */
    private static Object list(String name) throws Exception {
        Object list = GameLaunch.call(GameLaunch.call(GameLaunch.type("mezz.jei.Internal"), "getRuntime"), "getItemListOverlay");
        Field field = list.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(list);
    }

    @Test
    void rightStickTurnsTheListsPage() throws Exception {
        run("true", "axis rightStickY 1", "tick", "axis rightStickY 0", "tick");
        assertEquals(1, list("page"), "down: the next page");
        run("true", "axis rightStickY -1", "tick", "axis rightStickY 0", "tick", "axis rightStickY -1", "tick",
                "axis rightStickY 0", "tick");
        assertEquals(2, list("page"), "up twice: back past the first page to the last of three");
    }

    @Test
    void buttonAOnAnEntryShowsItsRecipes() throws Exception {
        String tick = run("true", "press buttonA", "tick", "release buttonA", "tick");
        assertTrue(tick.contains("screen=RecipesGui[recipes for item36]"), tick);
        assertTrue(run("true", "key ESCAPE", "tick").contains("screen=GuiInventory"), "Escape goes back");
    }

    @Test
    void theSearchFieldTakesTheKeyboardsTextAndGivesTheFocusBack() throws Exception {
        // Down onto the search field under the list (GUI 313,219).
        run("true", "axis leftStickY 1", "tick 10", "axis leftStickY 0", "press buttonA", "tick", "release buttonA",
                "tick 2");
        Class<?> keyboard = GameLaunch.type("com.peldeto.controlflex.keyboard.OnScreenKeyboardSession");
        assertEquals(true, GameLaunch.call(keyboard, "blocksCursor"), "the focused field shows the keyboard");
        // The keyboard's key below its first is "q", right of that "w".
        run("true", "press dpadDown", "tick", "release dpadDown", "press dpadRight", "tick", "release dpadRight",
                "tick", "press buttonA", "tick", "release buttonA", "tick");
        assertEquals("w", list("filterText"), "the typed text filters the list");
        run("true", "press buttonStart", "tick", "release buttonStart", "tick 2");
        assertEquals(false, GameLaunch.call(keyboard, "blocksCursor"), "Send gave the focus back, the keyboard is gone");

        // Focused again, then the inventory closes: opened anew, the keyboard has forgotten the field.
        run("true", "press buttonA", "tick", "release buttonA", "tick", "press buttonB", "tick", "release buttonB",
                "tick", "open inventory", "tick", "press buttonA", "tick", "release buttonA", "tick");
        assertEquals(false, GameLaunch.call(keyboard, "blocksCursor"));
        assertEquals("w", list("filterText"), "buttonA clicked instead of typing into the filter");
    }

    @Test
    void theForksListTakesTheSameInputAndBack() throws Exception {
        Class<?> fork = GameLaunch.type("com.peldeto.controlflex.compat.JeiLegacy");
        run("legacy", "axis rightStickY 1", "tick", "axis rightStickY 0", "tick");
        assertEquals(false, GameLaunch.call(fork, "consumeBack"), "Escape is the screen's while the field is unfocused");
        String tick = run("legacy", "axis leftStickY 1", "tick 10", "axis leftStickY 0", "press buttonA", "tick",
                "release buttonA", "tick", "press buttonB", "tick", "release buttonB", "tick");
        assertTrue(tick.contains("screen=GuiInventory"), "buttonB left the focused field, not the screen: " + tick);
        assertEquals(false, GameLaunch.call(GameLaunch.type("com.peldeto.controlflex.keyboard.OnScreenKeyboardSession"),
                "blocksCursor"));
        tick = run("legacy", "axis leftStickY -1", "tick 10", "axis leftStickY 0", "press buttonA", "tick",
                "release buttonA", "tick");
        assertTrue(tick.contains("screen=RecipesGui[recipes for item102]"), "entry 36 of the second page: " + tick);
    }
}
