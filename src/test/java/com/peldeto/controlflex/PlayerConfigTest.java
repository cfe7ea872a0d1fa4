package com.peldeto.controlflex;

import static com.peldeto.controlflex.GameLaunch.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The player's files in the game folder's config/controlflex/, read over the shipped data: the
 * saved bindings and the compat data, and, with the examples of stubs/config/ in place, the jobs
 * only they reach. Each test leaves the launched game on the shipped data again.
 */
class PlayerConfigTest {

    private static final Path DIR = Path.of("config", "controlflex");
    private static final Path BINDINGS = DIR.resolve("bindings.json");
    private static final Path COMPAT = DIR.resolve("mod_compat.json");
    /** The examples, from the test's working folder (mod/target/test-run). */
    private static final Path EXAMPLES = Path.of("..", "..", "..", "stubs", "config", "controlflex");

    /** Reads the bindings again, as the start does, from the config folder's file or the defaults. */
    private static void readBindings() throws Exception {
        Method load = GameLaunch.type("com.peldeto.controlflex.binding.BindingRegistry").getDeclaredMethod("load", Path.class);
        load.setAccessible(true);
        load.invoke(null, BINDINGS);
    }

    /** The compat manager of a new start, which reads the compat data again. */
    private static Object readCompat() throws Exception {
        Class<?> manager = GameLaunch.type("com.peldeto.controlflex.compat.ModCompatManager");
        Field instance = manager.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return GameLaunch.call(manager, "getInstance");
    }

    private static String jumpOnShift2() throws Exception {
        Object registry = GameLaunch.call(GameLaunch.type("com.peldeto.controlflex.ControlFlex"), "getBindingRegistry");
        Object b = GameLaunch.call(registry, "getEffectiveBinding", "jump", "shift2");
        return GameLaunch.call(b, "getControllerButtons") + " " + GameLaunch.call(b, "getTriggerMode");
    }

    private static Object player() throws Exception {
        return GameLaunch.get(GameLaunch.call(GameLaunch.type("net.minecraft.client.Minecraft"), "func_71410_x"), "field_71439_g");
    }

    private static void useExamples() throws Exception {
        Files.createDirectories(DIR);
        Files.copy(EXAMPLES.resolve("bindings.json"), BINDINGS, StandardCopyOption.REPLACE_EXISTING);
        Files.copy(EXAMPLES.resolve("mod_compat.json"), COMPAT, StandardCopyOption.REPLACE_EXISTING);
        readBindings();
        readCompat();
    }

    @AfterEach
    void backToTheShippedData() throws Exception {
        Files.deleteIfExists(BINDINGS);
        Files.deleteIfExists(COMPAT);
        readBindings();
        readCompat();
        GameLaunch.play("clear", "open none", "player fluid none", "player hold none", "tick 3");
    }

    @Test
    void savedBindingsReplaceTheDefaultsWhileTheFileIsThereAndABadOneIsRefused() throws Exception {
        assertEquals("[buttonA] HOLD", jumpOnShift2(), "no file: the defaults (shift2 falls back to main)");
        useExamples();
        assertEquals("[buttonA] PRESS", jumpOnShift2(), "the saved file's binding");
        Files.writeString(BINDINGS, "{\"actions\": ");
        InvocationTargetException bad = assertThrows(InvocationTargetException.class, PlayerConfigTest::readBindings);
        assertTrue(bad.getCause() instanceof IllegalStateException && bad.getCause().getMessage().contains("bindings.json"),
                "a bad file stops the start, naming the file: " + bad.getCause());
    }

    @Test
    void compatDataIsReadFromTheConfigFolderWhileTheFileIsThereAndABadOneIsRefused() throws Exception {
        String horse = "net.minecraft.entity.EntityLivingBase";
        assertNull(GameLaunch.call(readCompat(), "resolveVehicleInput", horse), "no file: the shipped data");
        useExamples();
        assertEquals("ANALOG", GameLaunch.get(GameLaunch.call(readCompat(), "resolveVehicleInput", horse), "mode"));
        Files.writeString(COMPAT, "{\"minecraft\": ");
        InvocationTargetException bad = assertThrows(InvocationTargetException.class, PlayerConfigTest::readCompat);
        assertTrue(bad.getCause() instanceof RuntimeException, "the bad file's parse error: " + bad.getCause());
    }

    @Test
    void triggerModesFireEachOnItsOwnPattern() throws Exception {
        useExamples();
        Object inventory = GameLaunch.get(player(), "field_71071_by");
        inventory.getClass().getField("field_70461_c").setInt(inventory, 0);
        // TAP (slot 5): held 8 ticks, nothing; a tap picks it.
        List<String> t = ticks("press paddle1", "tick 8", "release paddle1", "tick", "press paddle1", "tick",
                "release paddle1", "tick");
        assertTrue(t.get(8).contains("slot=0") && t.get(10).contains("slot=4"), t.toString());
        // LONG_PRESS (slot 6): 2 ticks, nothing; on the 12th held tick.
        t = ticks("press paddle2", "tick 2", "release paddle2", "tick", "press paddle2", "tick 12", "release paddle2", "tick");
        assertTrue(t.get(2).contains("slot=4") && t.get(13).contains("slot=4") && t.get(14).contains("slot=5"), t.toString());
        // DOUBLE_PRESS (slot 7): a second press 7 ticks on, nothing; within the tap threshold it fires.
        t = ticks("press paddle3", "tick", "release paddle3", "tick 7", "press paddle3", "tick", "release paddle3", "tick",
                "press paddle3", "tick", "release paddle3", "tick");
        assertTrue(t.get(8).contains("slot=5") && t.get(10).contains("slot=6"), t.toString());
        // DELAY_PRESS (slot 8): let go after 2 ticks, nothing; on the 5th held tick.
        t = ticks("press paddle4", "tick 2", "release paddle4", "tick", "press paddle4", "tick 5", "release paddle4", "tick");
        assertTrue(t.get(2).contains("slot=6") && t.get(6).contains("slot=6") && t.get(7).contains("slot=7"), t.toString());
    }

    @Test
    void shift2HasItsOneShotJumpThatSwimsUpAndAHeldSuppressActionKeepsTheLayer() throws Exception {
        useExamples();
        List<String> t = ticks("press dpadLeft", "tick", "press buttonA", "tick 3", "release buttonA", "tick",
                "player fluid water 0.6", "press buttonA", "tick", "release buttonA", "tick 3", "player fluid none",
                "release dpadLeft", "tick", "press buttonA", "tick 2", "release buttonA", "tick");
        assertTrue(t.get(1).contains(" jump") && !t.get(2).contains(" jump"), "on shift2 A jumps once: " + t);
        assertTrue(t.get(8).contains("swim-up"), "in water the one-shot jump is held on: " + t.get(8));
        assertTrue(t.get(11).contains(" jump"), "back on main A jumps while held: " + t.get(11));

        // Slot 9's Guide+Back is in suppressLayerSwitch: Back does not reach shift1 (d-pad right is slot 3 there).
        t = ticks("press buttonGuide", "press buttonBack", "tick", "press dpadRight", "tick", "clear", "tick");
        assertTrue(t.get(0).contains("slot=8") && t.get(1).contains("slot=8"), t.toString());
    }

    @Test
    void compatEntriesDriveTheScreensStickAndHoldActionsBackAndGuiLayerGameActionsRunByChoice() throws Exception {
        useExamples();
        // The creative inventory's right stick points the cursor, which is back there on reopening.
        List<String> t = ticks("open creative", "tick", "axis rightStickX 1", "tick", "axis rightStickX 0",
                "open none", "tick", "open inventory", "tick", "open creative", "tick");
        assertTrue(t.get(1).contains("cursor=667,239") && t.get(3).contains("cursor=427,239"), t.toString());
        assertTrue(t.get(4).contains("cursor=667,239"), "the spot kept: " + t.get(4));

        int attacks = (Integer) GameLaunch.get(player(), "attacks");
        int drops = (Integer) GameLaunch.get(player(), "drops");
        try {
            t = ticks("open none", "player hold minecraft:bow", "axis rightTrigger 1", "tick 2", "axis rightTrigger 0",
                    "tick", "player hold minecraft:stick", "axis rightTrigger 1", "tick");
            assertTrue(!t.get(1).contains("key.attack") && t.get(3).contains("key.attack"), "the bow holds attack back: " + t);

            // Drop on the gui layer: the d-pad down drops in the inventory only once the player chose gui.
            t = ticks("clear", "open inventory", "tick", "press dpadDown", "tick", "release dpadDown", "layer drop gui",
                    "tick", "press dpadDown", "tick", "release dpadDown", "tick");
            assertFalse(t.get(1).contains("key.drop") || t.get(1).contains("drops=" + (drops + 1)), t.get(1));
            assertTrue(t.get(3).contains("screen=GuiInventory held=[key.drop]") && t.get(3).contains("drops=" + (drops + 1)),
                    t.get(3));
        } finally {
            // The attack and drop counts are as other tests found them.
            GameLaunch.play("layer drop main", "open inventory");
            player().getClass().getField("attacks").setInt(player(), attacks);
            player().getClass().getField("drops").setInt(player(), drops);
            // The script registered the held items; the game's item list (NEI's panel) is left as it was.
            Object items = GameLaunch.type("net.minecraft.item.Item").getField("field_150901_e").get(null);
            Field byName = items.getClass().getDeclaredField("byName");
            byName.setAccessible(true);
            ((Map<?, ?>) byName.get(items)).keySet().removeAll(List.of("minecraft:bow", "minecraft:stick"));
        }
    }
}
