package net.minecraftforge.fml.common.gameevent;

/** Stand-in for FML's input events (1.12-era name): the key one carries nothing, the key is LWJGL2's current event. */
public class InputEvent {

    public static class KeyInputEvent extends InputEvent {
    }
}
