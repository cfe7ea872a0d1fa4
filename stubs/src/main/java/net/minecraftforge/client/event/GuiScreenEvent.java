package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiScreen;

/**
 * Stand-in for the 1.12-era Forge screen events: the mouse-input one, posted before the screen
 * handles the current mouse event; a listener that cancels it takes the input.
 */
public class GuiScreenEvent {
    private final GuiScreen gui;
    private boolean canceled;

    public GuiScreenEvent(GuiScreen gui) { this.gui = gui; }

    public GuiScreen getGui() { return gui; }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) { canceled = cancel; }

    public static class MouseInputEvent extends GuiScreenEvent {
        public MouseInputEvent(GuiScreen gui) { super(gui); }

        public static class Pre extends MouseInputEvent {
            public Pre(GuiScreen gui) { super(gui); }
        }
    }
}
