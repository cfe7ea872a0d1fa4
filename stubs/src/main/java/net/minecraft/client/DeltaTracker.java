package net.minecraft.client;

/** Stand-in for the game's frame timer: the launcher sets the values of the frame it posts. */
public class DeltaTracker {
    private final float deltaTicks;

    public DeltaTracker(float deltaTicks) {
        this.deltaTicks = deltaTicks;
    }

    public float getGameTimeDeltaTicks() { return deltaTicks; }
}
