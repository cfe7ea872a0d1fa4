package com.peldeto.controlflex.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.GameLaunch;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The player's layer choice for an action: in force at once, kept in the config folder, read again on a start. */
class LayerOverrideTest {

    private static final Path FILE = Path.of("config", "user_layer_overrides.json");

    /** Whether B (gui_back) still closes the open inventory. */
    private static boolean backCloses() throws Exception {
        return GameLaunch.lastTick("open inventory", "tick", "press buttonB", "tick", "release buttonB", "tick")
                .contains("screen=none");
    }

    /** A new start reads the compat data and the player's choices anew. */
    private static void restart() throws Exception {
        Field instance = GameLaunch.type("com.peldeto.controlflex.compat.ModCompatManager").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    void aGuiActionPutOnMainLeavesTheScreensInputAfterARestartToo() throws Exception {
        try {
            GameLaunch.play("layer gui_back main", "layer sneak gui");
            assertFalse(backCloses(), "gui_back on main: B no longer closes the screen");
            String saved = Files.readString(FILE);
            assertTrue(saved.contains("\"gui_back\": \"main\"") && !saved.contains("sneak"),
                    "kept, but no gui layer for a phase-persistent action: " + saved);
            restart();
            assertFalse(backCloses(), "read again on the next start");
        } finally {
            GameLaunch.play("layer gui_back gui", "open none", "clear", "tick");
        }
        assertFalse(Files.readString(FILE).contains("gui_back"), "the default layer drops the choice");
        assertTrue(backCloses());
    }
}
