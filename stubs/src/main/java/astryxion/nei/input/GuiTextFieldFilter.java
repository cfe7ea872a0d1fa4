package astryxion.nei.input;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiTextField;

/**
 * Stand-in for the 1.7.10 fork's search field (the fork is outside code that can't be had): the
 * game's text box under the fork's own class; the item list places it.
 */
public class GuiTextFieldFilter extends GuiTextField {

    public GuiTextFieldFilter() {
        super(0, Minecraft.func_71410_x().field_71466_p, 0, 0, 0, 0);
    }
}
