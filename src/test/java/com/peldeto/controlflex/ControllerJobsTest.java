/*
 * Plays scripts on one launched game through GameLaunch (pad presses, axis values, screens opened,
 * ticks) and checks the line the game prints for each tick, which shows the screen, held keys,
 * movement, look, cursor, hotbar slot and counters. Every test runs on the same game, so the
 * BeforeEach puts the pad, screen and player back, and tests that change shared objects (the jump
 * binding, deadzones, the compat manager, registered actions, contexts, captures) restore them in
 * finally blocks. Mod classes inside the game are reached by reflection, and two regex helpers
 * read numbers off tick lines.
 */
package com.peldeto.controlflex;

import static com.peldeto.controlflex.GameLaunch.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The controller's jobs, each played as a script on the launched game (through the start, the
 * tweaker and the applied mixins) and read off what the game printed for each tick.
 */
class ControllerJobsTest {

    @BeforeEach
    void backInGame() throws Exception {
        // Runs before each test so every script starts with the pad detached, no screen open and
        // the player out of fluid and off any mount; the three ticks let that state settle before
        // the test's own script.
        GameLaunch.play("clear", "pad detach", "open none", "player fluid none", "player ride none", "tick 3");
    }

    @Test
    void gamePhaseSticksButtonsAndTriggersDriveThePlayer() throws Exception {
        // The counters go on from what earlier tests on the shared game left.
        String before = GameLaunch.lastTick("tick");
        // These counters keep rising across tests, so the asserts compare against the values
        // before this script plus one rather than against fixed numbers.
        int slot = count(before, "slot"), attacks = count(before, "attacks"), uses = count(before, "uses");
        // Each "tick" adds one line to t: index 0 has the left stick forward and the right stick
        // right, 1 has A and the right trigger, 2 the left trigger, 3 the right bumper held, 4 the
        // tick after its release.
        List<String> t = ticks("axis leftStickY -1", "axis rightStickX 1", "tick",
                "axis leftStickY 0", "axis rightStickX 0", "press buttonA", "axis rightTrigger 1", "tick",
                "release buttonA", "axis rightTrigger 0", "axis leftTrigger 1", "tick",
                "axis leftTrigger 0", "press rightBumper", "tick", "release rightBumper", "tick");
        // A left stick Y of -1 is full forward: it shows as move=1.0,0.0 with the forward key
        // held.
        assertTrue(t.get(0).contains("move=1.0,0.0") && t.get(0).contains("held=[key.forward]"), t.get(0));
        assertTrue(t.get(0).contains("look=10,"), "the right stick turns the view: " + t.get(0));
        assertTrue(t.get(1).contains(" jump") && t.get(1).contains("attacks=" + (attacks + 1)), t.get(1));
        assertTrue(t.get(2).contains(" using") && t.get(2).contains("uses=" + (uses + 1)), t.get(2));
        assertFalse(t.get(3).contains(" using"), "letting the trigger go stops the use: " + t.get(3));
        // The modulo wraps the hotbar, so if the slot before was 8 the expected slot is 0.
        assertTrue(t.get(4).contains("slot=" + (slot + 1) % 9), "the bumper steps the hotbar: " + t.get(4));

        // Indices: 0 after Y, 1 after its release, 2 with B held, 3 and 4 from "tick 2" after B's
        // release, 5 with Start held.
        t = ticks("press buttonY", "tick", "release buttonY", "tick", "press buttonB", "tick", "release buttonB",
                "tick 2", "press buttonStart", "tick", "release buttonStart", "tick");
        assertTrue(t.get(0).contains("screen=GuiInventory"), t.get(0));
        assertTrue(t.get(3).contains("screen=none"), "B closes the inventory: " + t.get(3));
        assertTrue(t.get(5).contains("screen=PauseScreen"), t.get(5));
    }

    @Test
    void togglesLatchAndClearAndTheShiftLayerSwitchesBindings() throws Exception {
        // Indices: 0 to 2 follow the first right-stick click, 3 and 4 the second; 5 follows the
        // left-stick click, 6 and 7 have the stick forward; 8 and 9 follow the second left-stick
        // click; 10 has Back held, 11 Back plus d-pad right, 12 and 13 come after both are
        // released.
        List<String> t = ticks("press rightStickClick", "tick", "release rightStickClick", "tick 2",
                "press rightStickClick", "tick", "release rightStickClick", "tick",
                "press leftStickClick", "tick", "release leftStickClick", "axis leftStickY -1", "tick 2",
                "axis leftStickY 0", "press leftStickClick", "tick", "release leftStickClick", "tick",
                "press buttonBack", "tick", "press dpadRight", "tick", "release dpadRight", "release buttonBack", "tick 2");
        assertTrue(t.get(2).contains(" sneak"), "toggle sneak latches: " + t.get(2));
        assertFalse(t.get(4).contains(" sneak"), "a second press clears it: " + t.get(4));
        assertTrue(t.get(7).contains(" sprint"), "toggle sprint latches while moving: " + t.get(7));
        assertFalse(t.get(9).contains(" sprint"), t.get(9));
        // With Back held, d-pad right on index 11 selects slot 2 rather than doing its main-layer
        // job.
        assertTrue(t.get(11).contains("slot=2"), "Back held: the d-pad picks hotbar slots: " + t.get(11));
        assertTrue(t.get(13).contains("drops=0"), "the main layer's d-pad down did not fire: " + t.get(13));

        // A screen lets the sprint key go; the latch still on holds it again once the screen closes.
        t = ticks("press leftStickClick", "tick", "release leftStickClick", "press buttonY", "tick", "release buttonY",
                "tick", "press buttonB", "tick", "release buttonB", "axis leftStickY -1", "tick 2", "axis leftStickY 0",
                "press leftStickClick", "tick", "release leftStickClick", "tick");
        assertTrue(t.get(4).contains("screen=none") && t.get(4).contains(" sprint"), t.get(4));
    }

    @Test
    void jumpHeldInWaterSwimsUp() throws Exception {
        // Indices 0 to 2 have A held in water 0.6 blocks deep; index 3 is the tick after A's
        // release.
        List<String> t = ticks("player fluid water 0.6", "press buttonA", "tick 3", "release buttonA", "tick");
        assertTrue(t.get(2).contains("swim-up"), t.get(2));
        assertFalse(t.get(3).contains("swim-up"), t.get(3));
    }

    @Test
    void anAnalogVehicleTakesTheStick() throws Exception {
        // A vehicle the compat data names ANALOG: the stick's deflection is the movement, no key.
        java.lang.reflect.Method read = GameLaunch.type("com.peldeto.controlflex.compat.ModCompatConfig")
                .getDeclaredMethod("read", java.io.Reader.class, java.util.function.Predicate.class);
        // read, the manager's constructor and setInstanceForTest are not public, so each is made
        // accessible before it is called.
        read.setAccessible(true);
        // The JSON gives the base Entity class mode ANALOG, and the predicate accepts every id it
        // is asked about.
        Object config = read.invoke(null,
                new java.io.StringReader("{\"minecraft\":{\"vehicles\":{\"net.minecraft.entity.Entity\":{\"mode\":\"ANALOG\"}}}}"),
                (java.util.function.Predicate<String>) id -> true);
        Class<?> manager = GameLaunch.type("com.peldeto.controlflex.compat.ModCompatManager");
        java.lang.reflect.Constructor<?> make = manager.getDeclaredConstructor(config.getClass());
        make.setAccessible(true);
        java.lang.reflect.Method set = manager.getDeclaredMethod("setInstanceForTest", manager);
        set.setAccessible(true);
        // The manager already in place is kept so the finally block can restore it for the tests
        // that follow.
        Object shipped = GameLaunch.call(manager, "getInstance");
        set.invoke(null, make.newInstance(config));
        try {
            // Indices: 0 and 1 ride with the stick at half forward, 2 dismounts, 3 walks on foot
            // at half stick, 4 lets go.
            List<String> t = ticks("player ride net.minecraft.entity.Entity", "axis leftStickY -0.5", "tick 2",
                    "player ride none", "axis leftStickY 0", "tick", "axis leftStickY -0.5", "tick", "axis leftStickY 0", "tick");
            assertTrue(t.get(1).contains("move=0.5,0.0") && t.get(1).contains("held=[]"), t.get(1));
            // On foot the same half deflection gives move=1.0 through the forward key, where the
            // vehicle got 0.5 straight from the stick.
            assertTrue(t.get(3).contains("move=1.0,0.0") && t.get(3).contains("key.forward"), "on foot the keys move: " + t.get(3));
        } finally {
            set.invoke(null, shipped);
        }
    }

    @Test
    void guiPhaseCursorClicksBackClosesAndBumpersCycleTabs() throws Exception {
        // The Controls screen's entry sits at window 744..783, 422..461; the cursor starts mid-window.
        List<String> t = ticks("open controls", "tick", "axis leftStickX 1", "tick 16", "axis leftStickX 0",
                "axis leftStickY 1", "tick 10", "axis leftStickY 0", "press buttonA", "tick", "release buttonA", "tick");
        // 747,439 lies inside the entry's box 744..783 by 422..461, so the A on index 27 lands on
        // it.
        assertTrue(t.get(26).contains("cursor=747,439"), t.get(26));
        assertTrue(t.get(28).contains("screen=SettingsScreen"), "A clicked the entry: " + t.get(28));
        // Index 1 is the tick after B's release.
        t = ticks("press buttonB", "tick", "release buttonB", "tick");
        assertTrue(t.get(1).contains("screen=GuiControls"), "B goes back: " + t.get(1));

        // Indices: 1 has the right bumper held, 3 the left bumper held, each one tab away from the
        // tab shown before it.
        t = ticks("open creative", "tick", "press rightBumper", "tick", "release rightBumper", "tick",
                "press leftBumper", "tick", "release leftBumper", "tick");
        assertTrue(t.get(1).contains("tab=colored_blocks"), t.get(1));
        assertTrue(t.get(3).contains("tab=building_blocks"), t.get(3));

        // The left trigger held in a screen holds a virtual Shift, which the 1.12 screens' isShiftKeyDown sees.
        t = ticks("open inventory", "tick", "axis leftTrigger 1", "tick", "axis leftTrigger 0", "tick");
        assertTrue(t.get(1).contains(" shift") && !t.get(2).contains(" shift"), t.get(1) + "\n" + t.get(2));

        // A held button carried into a screen does not fire in it; sneak's B holds Shift there until let go.
        t = ticks("open none", "tick", "press buttonB", "tick", "open inventory", "tick 2", "release buttonB", "tick");
        assertTrue(t.get(3).contains("screen=GuiInventory shift"), "the carried B did not close it: " + t.get(3));
        assertFalse(t.get(4).contains(" shift"), t.get(4));
    }

    @Test
    void radialRingPicksBySlot() throws Exception {
        // The ring's right-hand slot (2) drops the held item.
        Class<?> manager = GameLaunch.type("com.peldeto.controlflex.gui.radial.RadialMenuManager");
        java.lang.reflect.Method ring = manager.getDeclaredMethod("slots");
        ring.setAccessible(true);
        Object slots = ring.invoke(GameLaunch.call(manager, "getInstance"));
        Class<?> slot = GameLaunch.type("com.peldeto.controlflex.gui.panel.radial.RadialSlots$Slot");
        Object press = GameLaunch.type("com.peldeto.controlflex.binding.TriggerMode").getField("PRESS").get(null);
        // Slot 2 of the ring is set to the drop action with the PRESS trigger mode.
        GameLaunch.call(slots, "set", 2, GameLaunch.call(slot, "action", "drop", press));
        // Indices: 0 opens the ring with X, 1 to 4 push the stick right and let it go, 5 and 6
        // follow X's release.
        List<String> t = ticks("press buttonX", "tick", "axis leftStickX 1", "tick 2", "axis leftStickX 0",
                "tick 2", "release buttonX", "tick 2");
        assertTrue(t.get(0).contains("screen=RadialMenuScreen"), t.get(0));
        // The drop shows on the tick after X is let go, with the ring already closed.
        assertTrue(t.get(5).contains("screen=none") && t.get(5).contains("drops=1"),
                "the right-hand slot (drop) was used: " + t.get(5));
    }

    @Test
    void theOnScreenKeyboardTypesAndSends() throws Exception {
        // Down to "q", A types it; Start sends the line.
        List<String> t = ticks("pad attach", "open chat", "tick", "press dpadDown", "tick", "release dpadDown", "tick",
                "press buttonA", "tick", "release buttonA", "tick", "press buttonStart", "tick", "release buttonStart", "tick");
        assertTrue(t.get(t.size() - 1).contains("<Player> q"), t.get(t.size() - 1));
        // While the keyboard shows, the chat log sits above it (74 px up) and shrinks to fit.
        assertTrue(t.get(2).matches(".*chatLayout=126@0\\.6.*"), t.get(2));
        assertTrue(t.get(t.size() - 1).contains("chatLayout=200@1.0"), t.get(t.size() - 1));

        // A mouse press (the game's LWJGL2 route) hides the keyboard until the pad is used again.
        t = ticks("open chat", "tick", "click 300 30", "tick", "press dpadUp", "tick", "release dpadUp", "open none");
        assertTrue(t.get(0).contains("chatLayout=126@") && t.get(1).contains("chatLayout=200@1.0")
                && t.get(2).contains("chatLayout=126@"), String.join("\n", t));
    }

    @Test
    void theControlsKeyListBindsTheKeyThePadsKeyboardPicks() throws Exception {
        // A press on jump's button (SPACE) makes it wait; a pad press shows the keyboard, down and left
        // (wrapping) select "p", and A binds it.
        Object jump = jumpBinding();
        try {
            // play returns every printed line, so the last two are the "show" output and the tick
            // after P is pressed.
            List<String> out = GameLaunch.play("pad attach", "open controls", "button SPACE", "tick",
                    "press dpadDown", "tick", "release dpadDown", "tick", "press dpadDown", "tick", "release dpadDown",
                    "press dpadLeft", "tick", "release dpadLeft", "tick", "press buttonA", "tick", "release buttonA", "tick",
                    "show", "open none", "key P down", "tick");
            // The "show" line lists bindings in order, and jump's entry between D and LSHIFT now
            // reads P.
            assertTrue(out.get(out.size() - 2).contains(", D, P, LSHIFT,"), "show lists jump on P: " + out.get(out.size() - 2));
            assertTrue(out.get(out.size() - 1).contains(" jump"), "P jumps: " + out.get(out.size() - 1));
        } finally {
            // Releases the P pressed in the script so it is not left held, then puts jump back on
            // its default key for later tests.
            GameLaunch.play("key P up");
            GameLaunch.call(jump, "setToDefault");
        }
    }

    @Test
    void thePadsClickOnAKeyButtonLeavesTheKeyboardToThePad() throws Exception {
        // The pad's cursor onto jump's button (SPACE), A: it waits, and the keyboard shows at once,
        // so the first d-pad press moves its selection from "1" to "2", which A binds.
        Object jump = jumpBinding();
        try {
            // Three ticks right and three down move the cursor onto jump's key button before A is
            // pressed.
            List<String> out = GameLaunch.play("open controls", "tick", "axis leftStickX 1", "tick 3", "axis leftStickX 0",
                    "axis leftStickY 1", "tick 3", "axis leftStickY 0", "press buttonA", "tick", "release buttonA", "tick",
                    "press dpadRight", "tick", "release dpadRight", "press buttonA", "tick", "release buttonA", "tick", "show");
            // Jump's entry now reads 2, the key one step right of the keyboard's starting
            // selection.
            assertTrue(out.get(out.size() - 1).contains(", D, 2, LSHIFT,"), out.get(out.size() - 1));
        } finally {
            GameLaunch.call(jump, "setToDefault");
        }
    }

    @Test
    void theControlsScreenGivesTheTypedKeyToTheWaitingBinding() throws Exception {
        // The pad's B types Escape: the waiting binding is left with no key, the screen stays open.
        Object jump = jumpBinding();
        try {
            // "button SPACE" presses jump's key button, then B on the pad types Escape into the
            // waiting binding.
            List<String> out = GameLaunch.play("open controls", "tick", "button SPACE", "tick",
                    "press buttonB", "tick", "release buttonB", "tick", "show");
            // The screen is still GuiControls and jump's entry reads NONE.
            assertTrue(out.get(out.size() - 1).startsWith("GuiControls: ") && out.get(out.size() - 1).contains(", D, NONE, LSHIFT,"),
                    out.get(out.size() - 1));
        } finally {
            GameLaunch.call(jump, "setToDefault");
        }
    }

    @Test
    void theRightStickWheelScrollsTheChatLogOrTurnsTheKeyboardPageOverIt() throws Exception {
        Object mc = GameLaunch.call(GameLaunch.type("net.minecraft.client.Minecraft"), "getInstance");
        Object log = GameLaunch.call(GameLaunch.get(mc, "field_71456_v"), "func_146158_b");
        // Three lines go into the chat log so there is something to scroll.
        for (String line : List.of("one", "two", "three")) GameLaunch.call(log, "print", line);
        // The cursor (moved by the pad, in the inventory) over the log: wheel up scrolls it a line.
        List<String> t = ticks("open inventory", "tick", "axis leftStickY -1", "tick", "axis leftStickY 0",
                "open chat", "tick", "axis rightStickY -1", "tick", "axis rightStickY 0", "tick");
        // A right stick Y of -1 counts as wheel up: the scroll count read off chatLayout rises by
        // one.
        assertEquals(scroll(t.get(2)) + 1, scroll(t.get(3)), t.get(3));
        // The cursor moved down (in the inventory) over the on-screen keyboard's panel: the wheel
        // turns its page instead.
        t = ticks("open inventory", "tick", "axis leftStickY 1", "tick 5", "axis leftStickY 0", "open chat", "tick",
                "press dpadRight", "tick", "release dpadRight", "tick", "axis rightStickY 1", "tick", "axis rightStickY 0", "tick");
        // Over the panel the chat log's scroll stays the same; the wheel went to the keyboard
        // instead.
        assertEquals(scroll(t.get(8)), scroll(t.get(9)), t.get(9));
        assertTrue(GameLaunch.play("show").get(0).contains("text=[! | @"), "the symbols page shows");
    }

    /** The game's jump key binding, which the Controls screen's tests rebind and set back. */
    private static Object jumpBinding() throws Exception {
        return GameLaunch.get(GameLaunch.get(GameLaunch.call(GameLaunch.type("net.minecraft.client.Minecraft"),
                "getInstance"), "field_71474_y"), "field_74314_A");
    }

    /** A counter of a tick line. */
    private static int count(String tick, String name) {
        // Takes the digits after the last " name=" in the line; a line without that counter stays
        // unchanged, and parseInt then throws NumberFormatException.
        return Integer.parseInt(tick.replaceAll(".* " + name + "=(\\d+).*", "$1"));
    }

    /** How many lines the chat log is scrolled up, off a tick line. */
    private static int scroll(String tick) {
        // Takes the digits after the "+" in the chatLayout entry; a line without one makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(tick.replaceAll(".*chatLayout=\\S*\\+(\\d+).*", "$1"));
    }

    @Test
    void theSettingsPanelTakesOnlyItsAreaAndLeavingItEndsACalibration() throws Exception {
        Object deadzones = GameLaunch.call(GameLaunch.call(GameLaunch.type("com.peldeto.controlflex.ControlFlex"),
                "getInputPoller"), "getDeadzoneConfig");
        // Each visual lies below its slider, so Auto calibrate sits at 152..170 however the mouse lies.
        List<String> out = GameLaunch.play("key K", "tick", "show", "click 170 161", "tick");
        assertTrue(out.get(1).contains("Left stick deadzone") && !out.get(1).contains("Left trigger"),
                "the trigger rows below the area are clipped: " + out.get(1));
        assertEquals(true, GameLaunch.call(deadzones, "isCalibrating"));
        // Done lies over the (scrolled-out) left-trigger slider: only Done takes the press.
        assertTrue(GameLaunch.lastTick("click 150 231", "tick").contains("screen=none"));
        assertEquals(false, GameLaunch.call(deadzones, "isCalibrating"), "closing ended the calibration");
        // 0.1 is the left-trigger deadzone before the test; the click on Done left it unchanged.
        assertEquals(0.1f, GameLaunch.call(deadzones, "getLeftTriggerDeadzone"));
        // Scrolled two notches (48 px), the left-trigger slider lies at 182..194: its middle gives 0.25.
        try {
            out = GameLaunch.play("key K", "tick 2", "axis rightStickY 1", "tick", "axis rightStickY 0", "tick",
                    "axis rightStickY 1", "tick", "axis rightStickY 0", "tick", "click 181 188", "tick", "button Done", "tick");
            assertEquals(0.25f, GameLaunch.call(deadzones, "getLeftTriggerDeadzone"), String.join("\n", out));
        } finally {
            // Puts the deadzone back to 0.1 for later tests, even when the assert fails.
            GameLaunch.call(deadzones, "setLeftTriggerDeadzone", 0.1f);
        }
    }

    @Test
    void screenMenuListsAnotherModsActionsAndRunsThePick() throws Exception {
        String inventory = " net.minecraft.client.gui.inventory.GuiInventory";
        try {
            // Ticks are numbered from 1 in play's output: the Y press runs in tick 2, B in tick 4,
            // the second Y in tick 6, the stick moves down in tick 7 and A is pressed in tick 8.
            List<String> out = GameLaunch.play("register demo:sort" + inventory, "register demo:stack" + inventory,
                    "open inventory", "tick", "press buttonY", "tick", "release buttonY", "tick", "show",
                    "press buttonB", "tick", "release buttonB", "tick", "show",
                    "press buttonY", "tick", "release buttonY", "axis leftStickY 1", "tick", "axis leftStickY 0",
                    "press buttonA", "tick", "release buttonA", "tick",
                    "unregister demo:sort", "press buttonY", "tick", "release buttonY", "tick", "show");
            // Only "show" lines start with the screen name, so shown holds the three menu listings
            // in order.
            List<String> shown = out.stream().filter(l -> l.startsWith("GuiInventory: ")).toList();
            assertTrue(shown.get(0).endsWith("text=[demo:sort | demo:stack]"), shown.get(0));
            assertTrue(shown.get(1).endsWith("text=[]"), "B closed only the menu: " + shown.get(1));
            int ran = out.indexOf("[script] demo:stack PRESS");
            // The script line comes right after tick 8's line, and the next line (tick 9) shows
            // the inventory still open.
            assertTrue(out.get(ran - 1).startsWith("tick 8:"), "the pick (tick 8) runs on the next tick: " + out);
            assertTrue(out.get(ran + 1).contains("screen=GuiInventory"), out.get(ran + 1));
            // With demo:sort unregistered, the reopened menu lists only demo:stack.
            assertTrue(shown.get(2).endsWith("text=[demo:stack]"), shown.get(2));
        } finally {
            GameLaunch.play("unregister demo:sort", "unregister demo:stack", "tick");
        }
    }

    @Test
    void anotherModsContextRunsTheOverlayLayerAndItsScreenHandlerIsTold() throws Exception {
        // The stick: in the overlay layer it moves the cursor, in main it walks.
        List<String> t = ticks("context open demo:map", "tick", "axis leftStickY -1", "tick", "axis leftStickY 0",
                "context close demo:map", "tick 3", "axis leftStickY -1", "tick", "axis leftStickY 0", "tick");
        assertTrue(t.get(1).contains("held=[]"), "the overlay layer's stick does not walk: " + t.get(1));
        // The cursor position differs between indices 0 and 1, so the stick moved the cursor.
        assertNotEquals(t.get(0).replaceAll(".* cursor=(\\S+) .*", "$1"), t.get(1).replaceAll(".* cursor=(\\S+) .*", "$1"));
        assertTrue(t.get(5).contains("held=[key.forward]"), "back in the game phase the stick walks: " + t.get(5));

        List<String> out = GameLaunch.play("onscreen net.minecraft.client.gui.inventory.GuiInventory",
                "open inventory", "tick", "open chat", "tick", "open inventory", "tick");
        String told = "[script] net.minecraft.client.gui.inventory.GuiInventory in front";
        // Cutting each line at its first colon leaves the tick names and the handler's message:
        // the handler is told each time the inventory comes in front, not when chat opens.
        assertEquals(List.of(told, "tick 1", "tick 2", told, "tick 3"),
                out.stream().map(l -> l.replaceAll(":.*", "")).toList());
    }

    @Test
    void inAnOverlayTheRightStickStepsTheWheelAndLeavesTheCamera() throws Exception {
        // Indices: 0 opens the context, 1 has the right stick down; the close and three ticks put
        // the game back afterwards.
        List<String> t = ticks("context open demo:map", "tick", "axis rightStickY 1", "tick", "axis rightStickY 0",
                "context close demo:map", "tick 3");
        assertNotEquals(t.get(0).replaceAll(".* slot=(\\d+) .*", "$1"), t.get(1).replaceAll(".* slot=(\\d+) .*", "$1"));
        // The look value is the same on both ticks, so the right stick did not turn the camera.
        assertEquals(t.get(0).replaceAll(".* look=(\\S+) .*", "$1"), t.get(1).replaceAll(".* look=(\\S+) .*", "$1"));
    }

    @Test
    void contextBackLeavesTheTopmostAndLeaveDropsThemAll() throws Exception {
        Object mapper = GameLaunch.call(GameLaunch.type("com.peldeto.controlflex.ControlFlex"), "getBindingMapper");
        try {
            List<String> out = GameLaunch.play("context open demo:map", "context open demo:book", "tick",
                    "context back", "tick 3");
            assertEquals("context back: 1", out.get(1));
            assertEquals(true, GameLaunch.call(mapper, "isOverlayPhaseActive"), "the lower context is still in force");
            out = GameLaunch.play("context back", "tick 3", "context back");
            // Only the "context back" replies are kept, dropping the tick lines between them.
            assertEquals(List.of("context back: 1", "context back: 0"), out.stream().filter(l -> l.startsWith("context")).toList());
            assertEquals(false, GameLaunch.call(mapper, "isOverlayPhaseActive"));
            GameLaunch.play("context open demo:map", "context open demo:book", "tick", "context leave", "tick 3");
            assertEquals(false, GameLaunch.call(mapper, "isOverlayPhaseActive"), "both dropped at once");
        } finally {
            // Drops any contexts still open so later tests start in the game phase.
            GameLaunch.play("context leave", "tick 3");
        }
    }

    @Test
    void masterSwitchReleasesEverythingAndCaptureHoldsTheEngine() throws Exception {
        try {
            // Indices: 0 has A and forward held, 1 follows switching off, 3 presses A while off, 4
            // switches on, 5 presses A again.
            List<String> t = ticks("press buttonA", "axis leftStickY -1", "tick", "controller off", "tick",
                    "release buttonA", "axis leftStickY 0", "tick", "press buttonA", "tick",
                    "controller on", "release buttonA", "tick", "press buttonA", "tick", "release buttonA", "tick");
            assertTrue(t.get(0).contains("held=[key.forward,key.jump]"), t.get(0));
            assertTrue(t.get(1).contains("held=[]"), "switching off let go of both at once: " + t.get(1));
            assertTrue(t.get(3).contains("held=[]"), "while off, A does nothing: " + t.get(3));
            assertTrue(t.get(5).contains("held=[key.jump]"), "on again, A jumps: " + t.get(5));

            // Indices: 0 presses Y with both owners capturing, 2 after demo:first let go, 4 after
            // both let go.
            t = ticks("capture take demo:first", "capture take demo:second", "press buttonY", "tick",
                    "release buttonY", "capture let demo:first", "tick", "press buttonY", "tick",
                    "release buttonY", "capture let demo:second", "tick", "press buttonY", "tick");
            assertTrue(t.get(0).contains("screen=none"), "while capturing, the engine does nothing: " + t.get(0));
            assertTrue(t.get(2).contains("screen=none"), "the second owner still holds it: " + t.get(2));
            assertTrue(t.get(4).contains("screen=GuiInventory"), t.get(4));
        } finally {
            // Switches the controller back on and lets go of both captures, so a failed assert
            // does not leave the engine held.
            GameLaunch.play("controller on", "capture let demo:first", "capture let demo:second", "tick");
        }
    }
}
