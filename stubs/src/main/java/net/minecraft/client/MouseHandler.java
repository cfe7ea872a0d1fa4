package net.minecraft.client;

/** Stand-in for the game's mouse handler: the cursor position in window pixels. */
public class MouseHandler {
    public double xpos;
    public double ypos;

    public double xpos() { return xpos; }

    /**
     * A button press at the cursor, as the game's handler routes it: the loader's pre-click
     * event first, then the open screen.
     */
    public boolean press(int button) {
        net.minecraft.client.gui.screens.Screen screen = net.minecraft.client.Minecraft.getInstance().getScreen();
        if (screen == null) return false;
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonPressed.Pre(screen, xpos, ypos, button)).isCanceled()) {
            return true;
        }
        return screen.mouseClicked(xpos, ypos, button);
    }
    public double ypos() { return ypos; }
}
