package com.peldeto.controlflex.input;

import com.peldeto.controlflex.compat.GuiGraphics;

/**
 * Draws the controller's cursor over a screen ({@link ScreenCursor}): a small arrow, white with a
 * dark outline so it shows on any background, its tip on the cursor position. After a stretch in
 * which the automatic draw was suppressed (the mouse had the cursor) it fades in over a few
 * frames, so the eye catches where the controller's cursor comes back.
 */
public class CursorRenderer {

    /** Frames the fade-in takes. */
    private static final int FADE_FRAMES = 8;
    /** Rows of the arrow: its width per row, from the tip down. */
    private static final int[] ARROW = {1, 2, 3, 4, 5, 6, 7, 8, 4, 2};

    private int fadeFrame = FADE_FRAMES;

    public void noteAutoRenderSuppressed() {
        fadeFrame = 0;
    }

    public void render(GuiGraphics g, int x, int y) {
        if (fadeFrame < FADE_FRAMES) fadeFrame++;
        int alpha = 255 * fadeFrame / FADE_FRAMES << 24;
        for (int row = 0; row < ARROW.length; row++) {
            int w = ARROW[row];
            g.fill(x - 1, y + row - 1, x + w + 1, y + row + 2, alpha | 0x202020);
        }
        for (int row = 0; row < ARROW.length; row++) {
            g.fill(x, y + row, x + ARROW[row], y + row + 1, alpha | 0xFFFFFF);
        }
    }
}
