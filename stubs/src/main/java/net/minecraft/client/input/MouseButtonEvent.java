package net.minecraft.client.input;

/** Stand-in for the game's mouse-button event: where, in GUI coordinates, and which button. */
public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public int button() { return buttonInfo.button(); }
}
