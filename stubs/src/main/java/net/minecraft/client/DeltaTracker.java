package net.minecraft.client;

/** Stand-in for the game's frame timer: the launcher sets the values of the frame it posts. */
public class DeltaTracker {
    private final float partialTick;

    public DeltaTracker(float partialTick) {
        this.partialTick = partialTick;
    }

    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
}
