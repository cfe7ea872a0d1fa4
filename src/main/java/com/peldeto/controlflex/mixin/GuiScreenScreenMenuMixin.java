package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.gui.screenmenu.ScreenMenuMask;
import com.peldeto.controlflex.gui.screenmenu.ScreenMenuOverlay;
import com.peldeto.controlflex.gui.screenmenu.ScreenMenuSession;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * While the {@linkplain com.peldeto.controlflex.gui.screenmenu.ScreenMenuSession screen menu}
 * is open, the screen's mouse and key events go to the menu instead of the screen:
 * clicks are handed to {@link ScreenMenuOverlay}, releases and keys are consumed, ESC
 * closes the menu, and the wheel steps through the menu where the mask owns it.
 */
@Mixin(GuiScreen.class)
public class GuiScreenScreenMenuMixin {

    /**
     * HEAD with cancel: while the menu is open, the screen's own click handling never runs.
     */
    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
    private void controlflex$screenMenuClick(int mouseX, int mouseY, int mouseButton, CallbackInfo ci) {
        if (!ScreenMenuSession.isOpen()) {
            return;
        }
        // The overlay works from the raw GUI position, not the screen's arguments.
        int[] pos = ScreenMenuMask.rawGuiPos();
        ScreenMenuOverlay.handleMouseClick(pos[0], pos[1], mouseButton);
        ci.cancel();
    }

    @Inject(method = "mouseReleased", at = @At("HEAD"), cancellable = true)
    private void controlflex$screenMenuRelease(int mouseX, int mouseY, int state, CallbackInfo ci) {
        // The press went to the menu, so the release must not reach the screen's widgets.
        if (ScreenMenuSession.isOpen()) {
            ci.cancel();
        }
    }

    @Inject(method = "keyTyped", at = @At("HEAD"), cancellable = true)
    private void controlflex$screenMenuKeys(char typedChar, int keyCode, CallbackInfo ci) {
        if (!ScreenMenuSession.isOpen()) {
            return;
        }
        // ESC closes only the menu; the cancel below keeps it from also closing the screen.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            ScreenMenuSession.close("esc"); //$NON-NLS-1$
        }
        // Every other key is swallowed while the menu is open.
        ci.cancel();
    }

    /**
     * This runs for every mouse event, not only wheel ones; while the mask owns the wheel, the
     * whole event, clicks included, is cancelled.
     */
    @Inject(method = "handleMouseInput", at = @At("HEAD"), cancellable = true)
    private void controlflex$screenMenuWheel(CallbackInfo ci) {
        // Gated on the mask, not on ScreenMenuSession.isOpen().
        if (!ScreenMenuMask.ownsWheel()) {
            return;
        }
        int dWheel = Mouse.getEventDWheel();
        // A zero delta is a non-wheel event, and it is still cancelled below.
        if (dWheel != 0) {
            // Wheel up moves one step back, wheel down one step forward.
            ScreenMenuSession.wheelStep(dWheel > 0 ? -1 : 1);
        }
        ci.cancel();
    }
}
