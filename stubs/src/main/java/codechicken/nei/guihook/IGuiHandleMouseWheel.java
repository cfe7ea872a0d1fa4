package codechicken.nei.guihook;

/**
 * Stand-in for NEI's mark of a screen that takes the wheel itself (NEI itself is outside code
 * that can't be had): a notch no input handler took goes to it.
 */
public interface IGuiHandleMouseWheel {

    /** A wheel notch: +1 up, -1 down. */
    void mouseScrolled(int scrolled);
}
