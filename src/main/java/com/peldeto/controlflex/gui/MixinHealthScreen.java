package com.peldeto.controlflex.gui;

import com.peldeto.controlflex.runtime.BrowserLinks;
import com.peldeto.controlflex.runtime.HealthText;
import com.peldeto.controlflex.runtime.ModHealth;
import com.peldeto.controlflex.runtime.ScrollMath;

/**
 * The degraded-mode "why is this broken" screen.
 *
 * <p>What the user is shown is {@link HealthText#lines(ModHealth.Reason, String)} followed by the
 * raw detail from {@link ModHealth#detail()}. The screen offers Copy Report, the help links from
 * {@link HealthText#links(ModHealth.Reason)} and Done.
 *
 * <p>The report is variable-length, so the text scrolls inside a viewport and the buttons are
 * pinned below it.
 */
public final class MixinHealthScreen extends net.minecraft.client.gui.GuiScreen {

    private static final int DONE_ID = 0;
    private static final int COPY_ID = 1;

    /** Each clickable URL gets its own button; the id is this base plus its index in {@link #links}. */
    private static final int LINK_ID_BASE = 100;

    private static final int MARGIN = 24;
    private static final int TOP = 20;
    private static final int ROW_HEIGHT = 20;
    /** Gap between button rows and between the two button columns. */
    private static final int ROW_GAP = 4;
    private static final int FOOTER_MARGIN = 10;
    private static final int FEEDBACK_TICKS = 40;

    /** Pixels scrolled per wheel notch. */
    private static final int SCROLL_STEP = 14;
    private static final int SCROLLBAR_WIDTH = 6;

    private static final int BODY_COLOR = 0xFFE8E8E8;
    private static final int DETAIL_COLOR = 0xFF9A9AA6;
    private static final int WARNING_COLOR = 0xFFFF6060;
    private static final int TRACK_COLOR = 0x80000000;
    private static final int THUMB_COLOR = 0xFFAAAAAA;

    private final net.minecraft.client.gui.GuiScreen parent;

    /** One rendered body line plus the colour it was produced with. */
    private static final class Rendered {
        private final String text;
        private final int color;

        Rendered(final String text, final int color) {
            this.text = text;
            this.color = color;
        }
    }

    /** Body and detail lines, with wrapping applied. */
    private final java.util.List<Rendered> lines = new java.util.ArrayList<>();
    /** The clickable URLs; button index == position here. */
    private final java.util.List<HealthText.Link> links = new java.util.ArrayList<>();

    /** Bottom edge of the scrollable viewport, above the button rows. */
    private int viewportBottom;
    /** Height of the whole body, in pixels. */
    private int contentHeight;
    /** How far the body is scrolled, in pixels. Wheel only. */
    private int scroll;

    /** Ticks until the "copied" label on the Copy button reverts. */
    private int copiedTicks;
    /** Ticks the "could not open" notice stays on screen. */
    private int openFailedTicks;

    private MixinHealthScreen(final net.minecraft.client.gui.GuiScreen parent) {
        this.parent = parent;
    }

    public static MixinHealthScreen create(final net.minecraft.client.gui.GuiScreen parent) {
        return new MixinHealthScreen(parent);
    }

    @Override
    public void func_73866_w_() {
        // This rebuild can run more than once on the same screen, so buttons, lines and links are
        // cleared first; otherwise each run would stack duplicates.
        field_146292_n.clear();
        lines.clear();
        links.clear();

        final ModHealth.Reason reason = ModHealth.reason();
        // Lines from the detail header onward belong to the detail section.
        boolean bodyPhase = true;
        final java.util.List<String> body = new java.util.ArrayList<>();
        final java.util.List<String> detail = new java.util.ArrayList<>();
        for (final HealthText.Line line : HealthText.lines(reason, ModHealth.version())) {
            // The flag flips before the add, so the header line itself opens the detail section.
            if (bodyPhase && "controlflex.health.detail_header".equals(line.key())) {
                bodyPhase = false;
            }
            (bodyPhase ? body : detail).add(net.minecraft.client.resources.I18n.func_135052_a(line.key(), line.args()));
        }
        final String raw = ModHealth.detail();
        if (!raw.isEmpty()) {
            // A limit of -1 keeps trailing empty pieces, so "a\n" yields "a" followed by a blank
            // line.
            for (final String textLine : raw.split("\n", -1)) {
                detail.add(textLine);
            }
        }

        links.addAll(HealthText.links(reason));

        // The actions are pinned under the viewport, never scrolled away.
        final int actionY = field_146295_m - FOOTER_MARGIN - ROW_HEIGHT;
        // Example: width 320 gives (320 - 48 - 4) / 2 = 134, so column 1 starts at 24 + 134 + 4 =
        // 162.
        final int columnWidth = (field_146294_l - 2 * MARGIN - ROW_GAP) / 2;
        final int column0X = MARGIN;
        final int column1X = MARGIN + columnWidth + ROW_GAP;
        // Two rows are reserved for links whenever there are any.
        final int linkRows = links.isEmpty() ? 0 : 2;
        // Example: height 240 gives actionY 210; with links, firstRowY = 210 - 2 * 24 = 162, and
        // viewportBottom below becomes 162 - 8 = 154.
        final int firstRowY = actionY - linkRows * (ROW_HEIGHT + ROW_GAP);
        for (int i = 0; i < links.size(); i++) {
            // Links fill left then right, row by row: index 2 starts the second row in column 0.
            final int column = i % 2;
            final int row = i / 2;
            final int x = column == 0 ? column0X : column1X;
            final int y = firstRowY + row * (ROW_HEIGHT + ROW_GAP);
            field_146292_n.add(new net.minecraft.client.gui.GuiButton(LINK_ID_BASE + i, x, y, columnWidth,
                    ROW_HEIGHT, net.minecraft.client.resources.I18n.func_135052_a(links.get(i).labelKey())));
        }
        // The viewport ends two gaps above the first button row, whether that row holds links or
        // the actions.
        viewportBottom = firstRowY - ROW_GAP * 2;
        field_146292_n.add(new net.minecraft.client.gui.GuiButton(COPY_ID, column0X, actionY, columnWidth, ROW_HEIGHT,
                net.minecraft.client.resources.I18n.func_135052_a("controlflex.health.copy")));
        field_146292_n.add(new net.minecraft.client.gui.GuiButton(DONE_ID, column1X, actionY, columnWidth, ROW_HEIGHT,
                net.minecraft.client.resources.I18n.func_135052_a("gui.done")));

        // Leave room for the scrollbar beside the text.
        final int wrapWidth = field_146294_l - 2 * MARGIN - SCROLLBAR_WIDTH - SCROLLBAR_WIDTH;
        for (final String line : body) {
            wrap(line, BODY_COLOR, wrapWidth);
        }
        // A blank separator always sits between body and detail, even when the detail is empty.
        lines.add(new Rendered("", DETAIL_COLOR));
        for (final String line : detail) {
            wrap(line, DETAIL_COLOR, wrapWidth);
        }
        // Must use the same per-line height as the draw loop, or the scroll range drifts from what
        // is drawn.
        contentHeight = lines.size() * (field_146289_q.field_78288_b + 1);
        // The old offset is kept across rebuilds and only re-clamped to the new sizes.
        scroll = ScrollMath.clamp(scroll, contentHeight, viewportHeight());
    }

    @Override
    public void func_73863_a(final int mouseX, final int mouseY, final float partialTicks) {
        func_146276_q_();

        // The notice is drawn above the viewport.
        if (openFailedTicks > 0) {
            field_146289_q.func_78276_b(net.minecraft.client.resources.I18n.func_135052_a("controlflex.health.open_failed"),
                    MARGIN, 6, WARNING_COLOR);
        }

        final int lineHeight = field_146289_q.field_78288_b + 1;
        int y = TOP - scroll;
        // A line partly outside the viewport is skipped whole; lines are never cut.
        for (final Rendered line : lines) {
            // Clip rather than bleed over the button row.
            if (y >= TOP && y + field_146289_q.field_78288_b <= viewportBottom) {
                field_146289_q.func_78276_b(line.text, MARGIN, y, line.color);
            }
            y += lineHeight;
        }

        drawScrollbar();
        // The superclass draws the buttons after the text, so they sit on top.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_146274_d() throws java.io.IOException {
        // The superclass handles the event first, so button clicks still work.
        super.func_146274_d();
        final int wheel = org.lwjgl.input.Mouse.getEventDWheel();
        if (wheel != 0) {
            // Wheel up is positive and moves toward the top (smaller offset).
            final int notches = wheel > 0 ? -1 : 1;
            scroll = ScrollMath.clamp(scroll + notches * SCROLL_STEP, contentHeight, viewportHeight());
        }
    }

    @Override
    public void func_73876_c() {
        super.func_73876_c();
        // The pre-decrement reverts the label on the tick the counter reaches zero, 40 ticks after
        // the click.
        if (copiedTicks > 0 && --copiedTicks == 0) {
            relabel(COPY_ID, net.minecraft.client.resources.I18n.func_135052_a("controlflex.health.copy"));
        }
        if (openFailedTicks > 0) {
            openFailedTicks--;
        }
    }

    @Override
    protected void func_146284_a(final net.minecraft.client.gui.GuiButton button) throws java.io.IOException {
        if (button.field_146127_k == DONE_ID) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        if (button.field_146127_k == COPY_ID) {
            func_146275_d(HealthText.copyText(ModHealth.reason(), ModHealth.version(), ModHealth.detail()));
            copiedTicks = FEEDBACK_TICKS;
            // The pressed button is relabelled directly; the revert later finds it again by id.
            button.field_146126_j = net.minecraft.client.resources.I18n.func_135052_a("controlflex.health.copied");
            return;
        }
        // Ids below the base give a negative index and are ignored, as are ids past the last link.
        final int index = button.field_146127_k - LINK_ID_BASE;
        if (index >= 0 && index < links.size()) {
            if (BrowserLinks.open(links.get(index).url())) {
                // A successful open clears any notice still showing.
                openFailedTicks = 0;
            } else {
                openFailedTicks = FEEDBACK_TICKS;
            }
        }
    }

    @Override
    protected void func_73869_a(final char typedChar, final int keyCode) throws java.io.IOException {
        // Escape returns to the parent screen instead of closing the GUI.
        if (keyCode == org.lwjgl.input.Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    private int viewportHeight() {
        // Zero or negative on very short windows; the scrollbar then draws nothing.
        return viewportBottom - TOP;
    }

    private void wrap(final String text, final int color, final int width) {
        // Null or empty text still takes one row, so blank lines keep their spacing.
        if (text == null || text.isEmpty()) {
            lines.add(new Rendered("", color));
            return;
        }
        for (final String piece : field_146289_q.func_78271_c(text, width)) {
            lines.add(new Rendered(piece, color));
        }
    }

    private void drawScrollbar() {
        final int viewport = viewportHeight();
        final int max = ScrollMath.maxScroll(contentHeight, viewport);
        if (max <= 0 || viewport <= 0) {
            return;
        }
        // The bar sits in the right margin: width 320 gives x = 300, six pixels wide.
        final int x = field_146294_l - MARGIN + 4;
        func_73734_a(x, TOP, x + SCROLLBAR_WIDTH, viewportBottom, TRACK_COLOR);
        // The thumb is at least 16 pixels tall so it stays visible on long reports.
        final int thumbHeight = Math.max(16, viewport * viewport / contentHeight);
        // Example: viewport 134 and content 400 give a 44-pixel thumb and 90 pixels of travel.
        final int travel = viewport - thumbHeight;
        // The thumb moves in proportion to scroll / max; integer division rounds it down.
        final int thumbY = TOP + (travel <= 0 ? 0 : travel * scroll / max);
        func_73734_a(x, thumbY, x + SCROLLBAR_WIDTH, thumbY + thumbHeight, THUMB_COLOR);
    }

    private void relabel(final int id, final String text) {
        // Only the first button with the id is changed; an unknown id changes nothing.
        for (final net.minecraft.client.gui.GuiButton button : field_146292_n) {
            if (button.field_146127_k == id) {
                button.field_146126_j = text;
                return;
            }
        }
    }
}
