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
}
