package net.minecraft.client.gui.components.events;

/** Stand-in for the game's input-receiving element of a screen. */
public interface GuiEventListener {
    /** A click at screen coordinates; true when the element took it. */
    default boolean mouseClicked(double mouseX, double mouseY, int button) { return false; }
}
