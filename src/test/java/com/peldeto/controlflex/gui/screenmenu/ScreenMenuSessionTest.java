/*
 * Plays a script on the launched game. It registers a demo sort for GuiInventory, opens the
 * inventory and taps Y to open the screen menu, then checks through reflection that
 * ScreenMenuSession.isOpen turns false once the chat screen replaces the inventory.
 */
package com.peldeto.controlflex.gui.screenmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.peldeto.controlflex.GameLaunch;

import org.junit.jupiter.api.Test;

/** The menu belongs to the screen it opened on (the screen menu job's test runs a pick). */
class ScreenMenuSessionTest {

    @Test
    void anotherScreenClosesTheMenu() throws Exception {
        Class<?> session = GameLaunch.type("com.peldeto.controlflex.gui.screenmenu.ScreenMenuSession");
        try {
            GameLaunch.play("clear", "register demo:sort net.minecraft.client.gui.inventory.GuiInventory",
                    "open inventory", "tick", "press buttonY", "tick", "release buttonY", "tick");
            assertEquals(true, GameLaunch.call(session, "isOpen"));
            GameLaunch.play("open chat", "tick");
            assertEquals(false, GameLaunch.call(session, "isOpen"));
        } finally {
            // Unregisters the demo sort so later tests on the shared game do not see it.
            GameLaunch.play("unregister demo:sort", "open none", "tick");
        }
    }
}
