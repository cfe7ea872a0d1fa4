package net.minecraft.util.text;

/** Stand-in for the game's text formatting codes under their 1.12-era names; it lists the 16 colours. */
public enum TextFormatting {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA,
    RED, LIGHT_PURPLE, YELLOW, WHITE;

    /** 1.12 isColor: every code the stand-in lists is a colour. */
    public boolean func_96302_c() { return true; }

    /** 1.12 getColorIndex: the colour's number, 0 to 15. */
    public int func_175746_b() { return ordinal(); }
}
