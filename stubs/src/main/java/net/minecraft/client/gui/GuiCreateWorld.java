package net.minecraft.client.gui;

/**
 * Stand-in for the world-creation screen (1.12 names). Its keys go to the world-name field;
 * like the 1.12.2 screen, it does not pass keys on to the base screen, so Escape does nothing
 * here (only its Cancel button, which the stand-in does not draw, goes back).
 */
public class GuiCreateWorld extends GuiScreen {

    /** The world-name field's text. */
    private String worldName = "New World";

    /** 1.12 keyTyped: Backspace (14) deletes from the name, printable characters add to it. */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) {
        if (keyCode == 14) {
            worldName = worldName.isEmpty() ? worldName : worldName.substring(0, worldName.length() - 1);
        } else if (typedChar >= ' ' && typedChar != 127) {
            worldName += typedChar;
        }
    }

    @Override
    public String toString() {
        return "GuiCreateWorld[" + worldName + "]";
    }
}
