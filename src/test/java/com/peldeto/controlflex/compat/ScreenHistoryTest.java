/*
 * Checks ScreenHistory's stack of overlay screens while a test ModCompatManager marks MapMenu and
 * Wheel as overlays. Recording an overlay screen pushes its class name. Reopening one moves it to
 * the top without adding it twice. popOverlay removes a named overlay, and onOverlayPhaseExit
 * clears the stack. The AfterEach empties the singleton history and removes the test manager.
 */
package com.peldeto.controlflex.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.client.gui.GuiScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Overlays recorded from opened screens: pushed, reordered, popped, cleared. */
class ScreenHistoryTest {

    /**
     * Named classes whose names serve as the screen keys in the compat JSON below.
     */
    static class MapMenu extends GuiScreen {}
    static class Wheel extends GuiScreen {}

    @AfterEach
    void reset() {
        ScreenHistory.getInstance().onOverlayPhaseExit();
        ModCompatManager.setInstanceForTest(null);
    }

    @Test
    void overlayScreensStackAndPop() {
        String map = MapMenu.class.getName();
        String wheel = Wheel.class.getName();
        ModCompatManager.setInstanceForTest(ModCompatManagerTest.manager("{\"minecraft\": {\"screens\": {"
                + "\"" + map + "\": {\"overlay\": true}, \"" + wheel + "\": {\"overlay\": true}}}}"));
        ScreenHistory history = ScreenHistory.getInstance();

        history.recordScreen(new GuiScreen());
        assertNull(history.currentOverlayClass(), "a plain screen leaves no overlay");

        // Recorded as an anonymous subclass, it still resolves to MapMenu's name.
        history.recordScreen(new MapMenu() {});
        assertEquals(map, history.currentOverlayClass(), "an anonymous subclass goes by its named class");
        history.recordScreen(new Wheel());
        history.recordScreen(new MapMenu());
        assertEquals(map, history.currentOverlayClass(), "reopened: on top again");
        // Two entries, Wheel under MapMenu.
        assertEquals(2, history.overlayDepth(), "and not twice");

        history.popOverlay(map);
        assertEquals(wheel, history.currentOverlayClass());
        // Clears the whole stack at once, leaving depth 0 and no current overlay.
        history.onOverlayPhaseExit();
        assertEquals(0, history.overlayDepth());
        assertNull(history.currentOverlayClass());
    }
}
