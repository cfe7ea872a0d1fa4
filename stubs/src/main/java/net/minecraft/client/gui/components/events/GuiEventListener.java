package net.minecraft.client.gui.components.events;

import net.minecraft.client.input.MouseButtonEvent;

/** Stand-in for the game's input-receiving element of a screen. */
public interface GuiEventListener {
    /** A click at screen coordinates; true when the element took it. */
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }
}
