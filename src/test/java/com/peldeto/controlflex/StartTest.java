package com.peldeto.controlflex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The start: the loader constructs the mod through its entry, setup initialises it, ticks reach it. */
class StartTest {

    @Test
    void scriptInputReachesTheModThroughItsEntryAndTicks() throws Exception {
        GameLaunch.play("press buttonA", "axis leftStickX 0.5", "tick");

        Object poller = GameLaunch.call(GameLaunch.type("com.peldeto.controlflex.ControlFlex"), "getInputPoller");
        Object state = GameLaunch.call(poller, "getControllerState");
        assertEquals(true, GameLaunch.get(state, "buttonA"), "the tick polled the injected button");
        assertEquals(0.5f, GameLaunch.get(state, "leftStickX"));

        GameLaunch.play("release buttonA", "axis leftStickX 0", "tick");
        assertEquals(false, GameLaunch.get(state, "buttonA"), "a release clears on the next poll");

        // The early-init and key-mappings-ready work the entry fires: the pad device is open, the
        // mod's key binding opens its settings.
        GameLaunch.play("pad attach", "pad button Back on", "tick");
        assertEquals(true, GameLaunch.get(state, "buttonBack"), "the pad was read");
        assertTrue(GameLaunch.lastTick("pad detach", "key K", "tick").contains("screen=SettingsScreen"));
        GameLaunch.play("open none", "tick");
    }
}
