package codechicken.nei;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiTextField;

/**
 * Stand-in for NEI's text field (NEI itself is outside code that can't be had): the game's text
 * box it wraps and the notice of a changed text. The stand-in's one text field is NEI's search
 * field, whose text filters the item panel.
 */
public class TextField {

    /** LWJGL2 codes of Return and Escape, which end the typing. */
    private static final int KEY_RETURN = 28, KEY_ESCAPE = 1;

    /** The game's text box NEI edits. */
    public final GuiTextField field = new GuiTextField(0, Minecraft.func_71410_x().field_71466_p, 0, 0, 0, 16);

    /** The text changed from {@code oldText}: the item panel filters anew, from its first page. */
    public void onTextChange(String oldText) {
        LayoutManager.filterChanged();
    }

    /**
     * A key while the field has the focus: Return or Escape gives the focus back, any other key is
     * typed into the box. Whether the field took the key.
     */
    public boolean handleKey(char keyChar, int keyID) {
        if (!field.func_146206_l()) return false;
        if (keyID == KEY_RETURN || keyID == KEY_ESCAPE) {
            field.func_146195_b(false);
            return true;
        }
        String old = field.func_146179_b();
        if (!field.func_146201_a(keyChar, keyID)) return false;
        if (!old.equals(field.func_146179_b())) onTextChange(old);
        return true;
    }
}
