package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's font under its 1.12-era name: plain text is 6 pixels a character and
 * a line 9 pixels high; nothing is drawn. It extends the Fabric-name font, so the client's one font
 * answers both names.
 */
public class FontRenderer extends net.minecraft.class_327 {
    /** 1.12 FONT_HEIGHT. */
    public int field_78288_b = 9;

    /** 1.12 getStringWidth. */
    public int func_78256_a(String text) { return text == null ? 0 : text.length() * 6; }

    /** The text drawn since the frame began, in order: what the screen shows, for the launcher. */
    private final List<String> drawn = new ArrayList<>();

    public List<String> drawn() { return drawn; }

    /** 1.12 drawString; returns the x after the text. */
    public int func_78276_b(String text, int x, int y, int color) {
        drawn.add(text);
        return x + func_78256_a(text);
    }

    /** 1.12 drawStringWithShadow; returns the x after the text. */
    public int func_175063_a(String text, float x, float y, int color) {
        drawn.add(text);
        return (int) x + func_78256_a(text);
    }

    /** 1.12 listFormattedStringToWidth: wraps at spaces (or mid-word when a word is too long). */
    public List<String> func_78271_c(String text, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            String rest = paragraph;
            while (func_78256_a(rest) > width && rest.length() > 1) {
                int fit = Math.max(1, width / 6);
                int cut = rest.lastIndexOf(' ', fit);
                if (cut <= 0) cut = fit;
                lines.add(rest.substring(0, cut));
                rest = rest.substring(cut).stripLeading();
            }
            lines.add(rest);
        }
        return lines;
    }
}
