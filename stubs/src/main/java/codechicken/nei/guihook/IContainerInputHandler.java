package codechicken.nei.guihook;

import net.minecraft.client.gui.inventory.GuiContainer;

/**
 * Stand-in for NEI's input handler of container screens (NEI itself is outside code that can't be
 * had), with the wheel's two steps: every handler hears of a notch, then they are asked in turn
 * until one takes it.
 */
public interface IContainerInputHandler {

    /** A wheel notch ({@code scrolled} +1 up, -1 down) at the pointer, told to every handler. */
    void onMouseScrolled(GuiContainer gui, int mousex, int mousey, int scrolled);

    /** Whether this handler takes the notch at the pointer. */
    boolean mouseScrolled(GuiContainer gui, int mousex, int mousey, int scrolled);
}
