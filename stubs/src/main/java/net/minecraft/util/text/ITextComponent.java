package net.minecraft.util.text;

/** Stand-in for the game's chat text under its 1.12-era names: its plain text and its style. */
public interface ITextComponent {

    /** 1.12 name getUnformattedText. */
    String func_150260_c();

    /** 1.12 name createCopy. */
    ITextComponent func_150259_f();

    /** 1.12 name getStyle. */
    Style func_150256_b();

    /** 1.12 name setStyle. */
    ITextComponent func_150255_a(Style style);
}
