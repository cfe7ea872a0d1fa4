/*
 * Builds styled text components and wraps plain strings into lines of limited width. LegacyStyle
 * collects bold, italic, underline, strikethrough and a color, mapping any ARGB color to the
 * nearest legacy TextFormatting through the RGB table built in the static block. The wrap methods
 * split text on newlines and hand each paragraph to wrapPlain, which breaks greedily by measured
 * width while keeping punctuation off line starts and list markers attached to what follows.
 */
package com.peldeto.controlflex.compat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextFormatting;

public final class CompatText {

    private CompatText() {}

    /**
     * Mutable builder: each with method changes the held Style and returns this same instance, so
     * calls chain.
     */
    public static final class LegacyStyle implements Consumer<Style> {
        private final Style style = new Style();

        public static LegacyStyle empty() {
            return new LegacyStyle();
        }

        public LegacyStyle withBold(boolean bold) {
            style.func_150227_a(bold);
            return this;
        }

        public LegacyStyle withItalic(boolean italic) {
            style.func_150217_b(italic);
            return this;
        }

        public LegacyStyle withUnderlined(boolean underlined) {
            style.func_150228_d(underlined);
            return this;
        }

        public LegacyStyle withStrikethrough(boolean strikethrough) {
            style.func_150225_c(strikethrough);
            return this;
        }

        public LegacyStyle withColor(int argb) {
            style.func_150238_a(nearestFormatting(argb));
            return this;
        }

        public LegacyStyle withColor(TextFormatting formatting) {
            style.func_150238_a(formatting);
            return this;
        }

        public Style toStyle() {
            Style target = new Style();
            accept(target);
            return target;
        }

        /**
         * Copies all five properties from the builder's Style, including ones never set on the
         * builder, so every one of them replaces what target held before.
         */
        @Override
        public void accept(Style target) {
            target.func_150238_a(style.func_150215_a());
            target.func_150227_a(style.func_150223_b());
            target.func_150217_b(style.func_150242_c());
            target.func_150228_d(style.func_150234_e());
            target.func_150225_c(style.func_150236_d());
        }

        // Picks the legacy color whose RGB is closest (squared distance) to the given color.
        private static TextFormatting nearestFormatting(int argb) {
            // The masks drop alpha. Only formattings with an RGB entry compete, and the strict
            // comparison keeps the earlier one in enum order on a tie.
            int r = (argb >> 16) & 0xFF;
            int g = (argb >> 8) & 0xFF;
            int b = argb & 0xFF;

            TextFormatting best = TextFormatting.WHITE;
            long bestDist = Long.MAX_VALUE;
            for (TextFormatting f : TextFormatting.values()) {
                Integer rgb = rgbOf(f);
                if (rgb == null) continue;
                long dr = ((rgb >> 16) & 0xFF) - r;
                long dg = ((rgb >> 8) & 0xFF) - g;
                long db = (rgb & 0xFF) - b;
                long dist = dr * dr + dg * dg + db * db;
                if (dist < bestDist) {
                    bestDist = dist;
                    best = f;
                }
            }
            return best;
        }
    }

    @FunctionalInterface
    public interface WidthMeasurer {
        int width(String text);
    }

    private static final int[] LEGACY_RGB = new int[16];

    static {
        // Bit 3 of the index adds 85 to every channel and bits 2, 1 and 0 add 170 to red, green
        // and blue; index 12 (binary 1100) gives red 255, green 85, blue 85, or 0xFF5555.
        for (int i = 0; i < LEGACY_RGB.length; i++) {
            int base = ((i >> 3) & 1) * 85;
            int r = ((((i >> 2) & 1) * 170) + base) & 0xFF;
            int g = ((((i >> 1) & 1) * 170) + base) & 0xFF;
            int b = (((i & 1) * 170) + base) & 0xFF;
            // index 6 (gold) gets a brighter red channel
            if (i == 6) {
                r = (r + 85) & 0xFF;
            }
            LEGACY_RGB[i] = (r << 16) | (g << 8) | b;
        }
    }

    /**
     * Returns null for null, for a formatting whose func_96302_c is false, and for any
     * func_175746_b index outside 0 to 15.
     */
    public static Integer rgbOf(TextFormatting formatting) {
        if (formatting == null || !formatting.func_96302_c()) {
            return null;
        }
        int index = formatting.func_175746_b();
        return (index >= 0 && index < LEGACY_RGB.length) ? LEGACY_RGB[index] : null;
    }

    public static String of(String text) {
        return text == null ? "" : text;
    }

    public static String of(ITextComponent text) {
        return text == null ? "" : text.func_150260_c();
    }

    /**
     * Applies style to the component returned by func_150259_f, setting all five properties on the
     * Style derived with func_150232_l and storing it back on that component.
     */
    public static ITextComponent styled(ITextComponent text, LegacyStyle style) {
        ITextComponent copy = text.func_150259_f();
        Style target = copy.func_150256_b().func_150232_l();
        style.accept(target);
        copy.func_150255_a(target);
        return copy;
    }

    public static ITextComponent styled(ITextComponent text, TextFormatting formatting) {
        return styled(text, LegacyStyle.empty().withColor(formatting));
    }

    public static ITextComponent bold(ITextComponent text) {
        return styled(text, LegacyStyle.empty().withBold(true));
    }

    public static ITextComponent colored(ITextComponent text, int argb) {
        return styled(text, LegacyStyle.empty().withColor(argb));
    }

    public static List<String> wrap(FontRenderer font, String text, int maxWidth) {
        List<String> out = new ArrayList<String>();
        if (text == null || text.isEmpty()) return out;
        int wrapW = Math.max(1, maxWidth);
        // The -1 limit keeps trailing empty parts, so "a" followed by a newline gives the lines
        // "a" and an empty one; each empty paragraph becomes one empty line.
        for (String para : text.split("\n", -1)) {
            if (para.isEmpty()) {
                out.add("");
                continue;
            }
            out.addAll(wrapPlain(para, wrapW, font::func_78256_a));
        }
        if (out.isEmpty()) out.add(text);
        return out;
    }

    public static List<String> wrap(FontRenderer font, ITextComponent text, int maxWidth) {
        return wrap(font, of(text), maxWidth);
    }

    public static int width(FontRenderer font, String line) {
        return font.func_78256_a(line == null ? "" : line);
    }

    public static int width(FontRenderer font, ITextComponent text) {
        return font.func_78256_a(of(text));
    }

    /**
     * Walks text one code point at a time, appending while the measured width stays within wrapW;
     * the first code point of a line is always taken, so a glyph wider than wrapW still gets its
     * own line. maxWidth below 1 counts as 1.
     */
    public static List<String> wrapPlain(String text, int maxWidth, WidthMeasurer measure) {
        if (text == null || text.isEmpty()) {
            return Java8Compat.list();
        }
        int wrapW = Math.max(1, maxWidth);
        List<String> lines = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int cpLen = Character.charCount(cp);
            String ch = new String(Character.toChars(cp));
            // A newline ends the current line even when it is empty, so consecutive newlines give
            // empty lines.
            if (cp == '\n') {
                lines.add(cur.toString());
                cur.setLength(0);
                i += cpLen;
                continue;
            }

            String trial = cur + ch;
            if (cur.length() == 0 || measure.width(trial) <= wrapW) {
                cur.append(ch);
                i += cpLen;
                continue;
            }

            // punctuation may not start a line: carry the previous character over with it
            if (NO_LINE_START.indexOf(cp) >= 0 && codePointCount(cur) >= 2) {
                // At least two code points are needed so something stays behind; with wrapW
                // fitting "abc", text "abc." yields "ab" then "c.". The moved pair is not measured
                // again.
                int lastCp = cur.codePointBefore(cur.length());
                int lastLen = Character.charCount(lastCp);
                String moved = new String(Character.toChars(lastCp)) + ch;
                cur.setLength(cur.length() - lastLen);
                // If removing the last character left only a list marker, the pair stays on that
                // line, so "- x." is kept whole even past wrapW.
                if (isListMarkerPrefix(cur)) {
                    cur.append(moved);
                } else {
                    lines.add(cur.toString());
                    cur.setLength(0);
                    cur.append(moved);
                }
                i += cpLen;
                continue;
            }
            // A bare marker such as "•" or "- " is never emitted alone: the next character is
            // appended even past wrapW.
            if (isListMarkerPrefix(cur)) {
                cur.append(ch);
                i += cpLen;
                continue;
            }
            lines.add(cur.toString());
            cur.setLength(0);
            cur.append(ch);
            i += cpLen;
        }
        if (cur.length() != 0) {
            lines.add(cur.toString());
        }
        return lines;
    }

    private static final String NO_LINE_START = "。，、；：！？）》」』】〉…—）)]}.,!?:;%‰'";
    private static final String LIST_MARKERS = "•·*-";

    /**
     * True only when s is exactly one marker character, optionally followed by one space; "-x" and
     * "--" give false.
     */
    private static boolean isListMarkerPrefix(CharSequence s) {
        int n = s.length();
        if (n == 0) return false;
        int cp = Character.codePointAt(s, 0);
        if (LIST_MARKERS.indexOf(cp) < 0) return false;
        int len = Character.charCount(cp);
        if (n == len) return true;
        if (n == len + 1 && s.charAt(len) == ' ') return true;
        return false;
    }

    private static int codePointCount(CharSequence s) {
        return s.toString().codePointCount(0, s.length());
    }
}
