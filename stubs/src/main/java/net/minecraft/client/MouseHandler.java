package net.minecraft.client;

/**
 * Stand-in for the game's mouse handler: the cursor position in window pixels, top-left origin.
 * It is the one cursor of the LWJGL2 mouse device (bottom-left origin), read under current names.
 */
public class MouseHandler {

    public double xpos() { return org.lwjgl.input.Mouse.getX(); }

    public double ypos() {
        return net.minecraft.client.Minecraft.getInstance().field_71440_d - 1 - org.lwjgl.input.Mouse.getY();
    }

    /**
     * A button press at the cursor, as the game's handler routes it: the cursor scaled from
     * window pixels to the screen's GUI pixels, the loader's pre-click event first, then the
     * open screen.
     */
    public boolean press(int button) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        net.minecraft.client.gui.screens.Screen screen = mc.getScreen();
        if (screen == null) return false;
        double x = xpos() * screen.width / mc.field_71443_c;
        double y = ypos() * screen.height / mc.field_71440_d;
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.client.event.ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button)).isCanceled()) {
            return true;
        }
        return screen.mouseClicked(x, y, button);
    }
}
