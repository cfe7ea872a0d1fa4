/*
 * Tests the radial menu two ways. RadialMenuScreen.slotAt, called directly with plain numbers,
 * turns a stick vector into a slot index; it takes x, y (negative y is up), the slot count and the
 * deadzone, and returns -1 near the centre. A script on the launched game then shows a pick:
 * pointing alone only highlights, centring the stick commits the slot, and the held button keeps
 * using the picked item until it is released.
 */
package com.peldeto.controlflex.gui.radial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.GameLaunch;
import com.peldeto.controlflex.gui.panel.radial.RadialSlots;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The radial menu: which slot a stick points at, and a pick from the stick to the release. */
class RadialMenuTest {

    @Test
    void stickAnglePicksTheSlotClockwiseFromTheTopAndTheCentreNone() {
        int n = RadialSlots.COUNT;
        float d = RadialMenuScreen.SELECT_DEADZONE;
        // Slot 0 is straight up and indices grow clockwise, two slots per quarter turn, so right
        // is 2, down 4, left 6 and up-left 7.
        assertEquals(0, RadialMenuScreen.slotAt(0f, -1f, n, d), "up");
        assertEquals(2, RadialMenuScreen.slotAt(1f, 0f, n, d), "right");
        assertEquals(4, RadialMenuScreen.slotAt(0f, 1f, n, d), "down");
        assertEquals(6, RadialMenuScreen.slotAt(-1f, 0f, n, d), "left");
        assertEquals(7, RadialMenuScreen.slotAt(-0.7f, -0.7f, n, d), "up-left");
        // Sector edges lie half a sector (22.5 degrees) either side of a slot's direction.
        double in = Math.toRadians(22.0);
        double out = Math.toRadians(23.0);
        // Measured clockwise from up, 22 degrees is still inside slot 0's half sector, while 23
        // degrees crosses into slot 1.
        assertEquals(0, RadialMenuScreen.slotAt((float) Math.sin(in), (float) -Math.cos(in), n, d));
        assertEquals(1, RadialMenuScreen.slotAt((float) Math.sin(out), (float) -Math.cos(out), n, d));
        // The vector (0.3, -0.3) is about 0.42 long and still reads -1, so it lies inside
        // SELECT_DEADZONE.
        assertEquals(-1, RadialMenuScreen.slotAt(0.3f, -0.3f, n, d), "inside the deadzone");
        assertEquals(-1, RadialMenuScreen.slotAt(0f, 0f, n, d), "centred");
    }

    @Test
    void releasingTheStickUsesThePointedItemUntilTheButtonIsLetGo() throws Exception {
        // The setup holds X, points right and taps Y to put the held bow on the right-hand slot,
        // then uses Back with dpad right to select hotbar slot 3, so the later pick visibly
        // changes slot=.
        try {
            // The bow in hand put on the right-hand slot with the edit shortcut (Y); then hotbar slot 3.
            GameLaunch.play("clear", "player hold minecraft:bow", "press buttonX", "tick", "axis leftStickX 1", "tick",
                    "press buttonY", "tick", "release buttonY", "axis leftStickX 0", "tick", "release buttonX", "tick 2",
                    "press buttonBack", "tick", "press dpadRight", "tick", "release dpadRight", "release buttonBack", "tick 2");
            // ticks returns one line per tick. Index 2 is the second tick with the stick right, 3
            // the first tick after centring, 5 the last tick with X still held, and 7 the second
            // tick after release.
            List<String> t = GameLaunch.ticks("press buttonX", "tick", "axis leftStickX 1", "tick 2", "axis leftStickX 0",
                    "tick 3", "release buttonX", "tick 2");
            assertTrue(t.get(2).contains("screen=RadialMenuScreen"), "pointing alone picks nothing: " + t.get(2));
            assertTrue(t.get(3).contains("screen=none") && t.get(3).contains(" slot=0 "), "the bow's slot: " + t.get(3));
            assertTrue(t.get(5).contains("held=[key.use]"), "held: the button uses the bow: " + t.get(5));
            assertTrue(t.get(7).contains("held=[]"), "let go: the use ends: " + t.get(7));
        } finally {
            // Empties the hand and closes any screen, so later tests on the shared game start from
            // nothing.
            GameLaunch.play("player hold none", "open none", "tick");
        }
    }
}
