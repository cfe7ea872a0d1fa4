/*
 * Frame events that hold only the delta tracker they were given.
 */
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.Event;

/** Stand-in for the loader's frame events. */
public abstract class RenderFrameEvent extends Event {
    private final DeltaTracker partialTick;

    protected RenderFrameEvent(DeltaTracker partialTick) { this.partialTick = partialTick; }

    public DeltaTracker getPartialTick() { return partialTick; }

    public static class Pre extends RenderFrameEvent { public Pre(DeltaTracker t) { super(t); } }
    public static class Post extends RenderFrameEvent { public Post(DeltaTracker t) { super(t); } }
}
