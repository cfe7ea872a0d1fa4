/*
 * Layer name, graphics and tick are held as given; unlike NeoForge, this stub has no cancellable
 * Pre.
 */
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;

/** Stand-in for the loader's HUD layer events. */
public abstract class RenderGuiLayerEvent extends Event {
    private final Identifier name;
    private final GuiGraphics guiGraphics;
    private final DeltaTracker partialTick;

    protected RenderGuiLayerEvent(Identifier name, GuiGraphics guiGraphics, DeltaTracker partialTick) {
        this.name = name;
        this.guiGraphics = guiGraphics;
        this.partialTick = partialTick;
    }

    public Identifier getName() { return name; }
    public GuiGraphics getGuiGraphics() { return guiGraphics; }
    public DeltaTracker getPartialTick() { return partialTick; }

    public static class Post extends RenderGuiLayerEvent {
        public Post(Identifier name, GuiGraphics g, DeltaTracker t) { super(name, g, t); }
    }
}
