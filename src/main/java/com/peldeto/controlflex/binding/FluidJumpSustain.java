package com.peldeto.controlflex.binding;

/**
 * A one-shot jump in water or lava is one tick of swimming up, a mere twitch. In the swim-up
 * case the jump is kept down for up to {@link #MAX_TICKS} ticks instead, while the case lasts.
 */
public final class FluidJumpSustain {

    static final int MAX_TICKS = 10;

    private FluidJumpSustain() {}

    /** The player's fluid state for one decision. */
    public record Snapshot(boolean inFluid, boolean affectedByFluids, boolean onGround,
                           double fluidHeightAboveFeet, double threshold) {

        /** No player: never the swim-up case. */
        public static final Snapshot NONE = new Snapshot(false, false, false, 0, 0);

        /**
         * In a fluid that pushes the player, and either afloat or standing in fluid deeper than
         * the threshold (the game then swims instead of jumping). Standing in shallow fluid, a
         * one-shot jump is a real jump.
         */
        public boolean isSwimUpCase() {
            return inFluid && affectedByFluids && (!onGround || fluidHeightAboveFeet > threshold);
        }
    }

    public static boolean isSustainAction(String actionId) {
        return "jump".equals(actionId);
    }

    /** Whether the jump stays down on its {@code ticks}-th held tick (counted from 1). */
    public static boolean shouldKeepHeld(int ticks, boolean swimUpCase) {
        return swimUpCase && ticks < MAX_TICKS;
    }
}
