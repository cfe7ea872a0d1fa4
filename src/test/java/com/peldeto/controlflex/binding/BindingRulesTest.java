/*
 * Checks two binding rules directly, without launching the game: LayerTapTracker's tap detection
 * across a layer switch, and FluidJumpSustain's swim-up test and its hold limit.
 */
package com.peldeto.controlflex.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Layer-switch taps and the fluid-jump sustain rule. */
class BindingRulesTest {

    @Test
    void layerTapFiresOnlyWithinTheThresholdAndKeepsItsStartLayer() {
        LayerTapTracker taps = new LayerTapTracker();
        // Each tick passes the action, three flags, the current layer and a threshold of 3; the
        // tap below takes a press tick, one held tick and a release.
        assertFalse(taps.onTick("x", true, true, false, "main", 3));
        // The press switched the layer; the tap still resolves on main.
        assertFalse(taps.onTick("x", false, true, false, "shift1", 3));
        assertEquals("main", taps.startLayerOf("x"));
        assertTrue(taps.onTick("x", false, false, true, "shift1", 3));
        // Once the tap has fired, its start layer is no longer kept.
        assertNull(taps.startLayerOf("x"));

        taps.onTick("x", true, true, false, "main", 3);
        for (int i = 0; i < 3; i++) taps.onTick("x", false, true, false, "shift1", 3);
        // The press and three held ticks make four ticks, past the threshold of 3.
        assertFalse(taps.onTick("x", false, false, true, "shift1", 3), "held 4 ticks: a hold, not a tap");
    }

    @Test
    void fluidJumpIsSustainedOnlyWhileSwimmingUpAndAtMostTenTicks() {
        assertTrue(new FluidJumpSustain.Snapshot(true, true, false, 0.1, 0.4).isSwimUpCase(), "afloat");
        assertTrue(new FluidJumpSustain.Snapshot(true, true, true, 0.9, 0.4).isSwimUpCase(), "deep, on the bottom");
        // Only the fourth value differs from the case above: 0.9 against 0.4 swims up, while 0.3
        // does not.
        assertFalse(new FluidJumpSustain.Snapshot(true, true, true, 0.3, 0.4).isSwimUpCase(), "shallow: a real jump");
        assertFalse(new FluidJumpSustain.Snapshot(true, false, false, 0.9, 0.4).isSwimUpCase(), "not pushed (flying)");
        assertFalse(FluidJumpSustain.Snapshot.NONE.isSwimUpCase());

        // Nine ticks still keep the jump held and ten do not; a false second argument never keeps
        // it.
        assertTrue(FluidJumpSustain.shouldKeepHeld(9, true));
        assertFalse(FluidJumpSustain.shouldKeepHeld(10, true));
        assertFalse(FluidJumpSustain.shouldKeepHeld(1, false));
        assertTrue(FluidJumpSustain.isSustainAction("jump"));
        assertFalse(FluidJumpSustain.isSustainAction("sneak"));
    }
}
