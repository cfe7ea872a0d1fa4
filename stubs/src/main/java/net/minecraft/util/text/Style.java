package net.minecraft.util.text;

/**
 * Stand-in for the game's text style under its 1.12-era names: colour and the four flags, each
 * unset (null) until given; an unset flag reads as off.
 */
public class Style {
    private TextFormatting color;
    private Boolean bold;
    private Boolean italic;
    private Boolean underlined;
    private Boolean strikethrough;

    /** 1.12 getColor. */
    public TextFormatting func_150215_a() { return color; }

    /** 1.12 getBold. */
    public boolean func_150223_b() { return bold == Boolean.TRUE; }

    /** 1.12 getItalic. */
    public boolean func_150242_c() { return italic == Boolean.TRUE; }

    /** 1.12 getUnderlined. */
    public boolean func_150234_e() { return underlined == Boolean.TRUE; }

    /** 1.12 getStrikethrough. */
    public boolean func_150236_d() { return strikethrough == Boolean.TRUE; }

    /** 1.12 setColor. */
    public Style func_150238_a(TextFormatting c) { color = c; return this; }

    /** 1.12 setBold. */
    public Style func_150227_a(Boolean b) { bold = b; return this; }

    /** 1.12 setItalic. */
    public Style func_150217_b(Boolean b) { italic = b; return this; }

    /** 1.12 setStrikethrough. */
    public Style func_150225_c(Boolean b) { strikethrough = b; return this; }

    /** 1.12 setUnderlined. */
    public Style func_150228_d(Boolean b) { underlined = b; return this; }

    /** 1.12 createShallowCopy. */
    public Style func_150232_l() {
        Style copy = new Style();
        copy.color = color;
        copy.bold = bold;
        copy.italic = italic;
        copy.underlined = underlined;
        copy.strikethrough = strikethrough;
        return copy;
    }
}
