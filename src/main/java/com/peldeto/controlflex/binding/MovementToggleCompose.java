package com.peldeto.controlflex.binding;

/**
 * The toggle-sneak / toggle-sprint latch after one tick. A toggle fire flips the latch as it
 * stood when the gesture began (so a hold press landing in the same tick does not cancel the
 * flip); a plain sneak/sprint press without a toggle fire clears it; otherwise it stays.
 */
public final class MovementToggleCompose {

    private MovementToggleCompose() {}

    public static boolean nextLatch(boolean latch, boolean pressedThisTick, boolean toggleFiredThisTick,
                                    boolean gestureStartLatch) {
        if (toggleFiredThisTick) return !gestureStartLatch;
        if (pressedThisTick) return false;
        return latch;
    }
}
