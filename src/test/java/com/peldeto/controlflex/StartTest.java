package com.peldeto.controlflex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.input.ControllerState;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.main.Main;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** The start: the loader constructs the mod through its entry, setup initialises it, ticks reach it. */
class StartTest {

    @Test
    void scriptInputReachesTheModThroughItsEntryAndTicks() throws Exception {
        Main.run(List.of("press buttonA", "axis leftStickX 0.5", "tick"), new PrintStream(new ByteArrayOutputStream()));

        assertTrue(ModList.get().isLoaded("controlflex"), "the loader found the mod's entry");
        assertNotNull(ControlFlex.getInputPoller(), "client setup ran ControlFlex.init");
        ControllerState state = ControlFlex.getInputPoller().getControllerState();
        assertTrue(state.buttonA, "the tick polled the injected button");
        assertEquals(0.5f, state.leftStickX);

        Main.run(List.of("release buttonA", "tick"), new PrintStream(new ByteArrayOutputStream()));
        assertFalse(ControlFlex.getInputPoller().getControllerState().buttonA, "a release clears on the next poll");
    }
}
