package net.minecraft;

import net.minecraft.client.Minecraft;

/**
 * Stand-in for the game's client object under its Fabric intermediary name. The client
 * {@link Minecraft} extends it, so there is still one client object.
 */
public abstract class class_310 {
    /** Fabric name of the client's font (textRenderer); the same object as Minecraft's 1.12 fontRenderer. */
    public class_327 field_1772;

    /** Fabric name of getInstance. */
    public static class_310 method_1551() { return Minecraft.getInstance(); }
}
