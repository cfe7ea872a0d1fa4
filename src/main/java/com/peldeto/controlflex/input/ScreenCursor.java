package com.peldeto.controlflex.input;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.compat.CursorRenderState;
import com.peldeto.controlflex.compat.GuiGraphics;
import com.peldeto.controlflex.compat.PoseStack;

import net.minecraft.client.gui.GuiScreen;

/**
 * The shared screen-cursor rule for GUI screens: draw the ControlFlex controller
 * cursor on top of the screen whenever {@link CursorRenderState#isVisible} says so.
 * Every hook that wants the cursor drawn calls here, so the visibility test and the
 * draw stay in one place.
 */
public final class ScreenCursor {

    private ScreenCursor() {
    }

    /**
     * Draws the controller cursor over the given screen. A no-op while the controller
     * suppresses the automatic draw, when there is no screen, when the cursor is not
     * visible, or when no renderer exists.
     *
     * <p>{@link com.peldeto.controlflex.mixin.EntityRendererCursorMixin} calls this at the
     * end of the frame, after the screen-menu overlay, so the cursor stays on top.
     *
     * @param mouseX   cursor x in the screen's GUI space
     * @param mouseY   cursor y in the screen's GUI space
     * @param screen   the screen being rendered, for the visibility test
     */
    public static void draw(int mouseX, int mouseY, GuiScreen screen) {
        // The automatic draw is suppressed: only let the renderer know about it.
        if (ControlFlex.getCursorController() != null
                && ControlFlex.getCursorController().isAutoRenderSuppressed()) {
            // Suppression is checked before the screen and visibility tests, so the renderer is
            // told about it even when no screen is open.
            CursorRenderer suppressedRenderer = ControlFlex.getCursorRenderer();
            if (suppressedRenderer != null) {
                suppressedRenderer.noteAutoRenderSuppressed();
            }
            // Nothing is drawn while suppressed, whatever the visibility state.
            return;
        }
        if (screen == null || !CursorRenderState.isVisible(screen)) {
            return;
        }
        CursorRenderer renderer = ControlFlex.getCursorRenderer();
        if (renderer != null) {
            // The coordinates are passed through unchanged, so the caller must supply them in the
            // screen's GUI space.
            renderer.render(GuiGraphics.of(new PoseStack()), mouseX, mouseY);
        }
    }
}
