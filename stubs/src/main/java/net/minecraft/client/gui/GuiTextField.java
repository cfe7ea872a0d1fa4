package net.minecraft.client.gui;

/** Stand-in for the game's one-line text box under its 1.12-era names: its box, text and focus. */
public class GuiTextField {
    /** 1.12 names: x, y, width, height. */
    public int field_146209_f;
    public int field_146210_g;
    public int field_146218_h;
    public int field_146219_i;
    private String text = "";
    private boolean focused;

    public GuiTextField(int id, FontRenderer font, int x, int y, int width, int height) {
        this.field_146209_f = x;
        this.field_146210_g = y;
        this.field_146218_h = width;
        this.field_146219_i = height;
    }

    /** 1.12 getText. */
    public String func_146179_b() { return text; }

    /** 1.12 setText. */
    public void func_146180_a(String value) { text = value == null ? "" : value; }

    /** 1.12 setFocused. */
    public void func_146195_b(boolean value) { focused = value; }

    /** 1.12 isFocused. */
    public boolean func_146206_l() { return focused; }

    /** 1.12 maxStringLength (default 32). */
    private int maxLength = 32;

    /** 1.12 setMaxStringLength. */
    public void func_146203_f(int length) { maxLength = length; }

    /**
     * 1.12 textboxKeyTyped: while focused, Backspace (LWJGL2 key 14) deletes the character before
     * the cursor and an allowed character is written at it; the cursor stays at the text's end.
     */
    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!focused) return false;
        if (keyCode == 14) {
            if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
            return true;
        }
        // 1.12 ChatAllowedCharacters: no control characters, DEL or the section sign.
        if (typedChar < ' ' || typedChar == 127 || typedChar == '\u00a7') return false;
        if (text.length() < maxLength) text += typedChar;
        return true;
    }
}
