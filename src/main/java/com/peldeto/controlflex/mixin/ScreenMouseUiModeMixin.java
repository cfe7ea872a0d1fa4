package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.input.VirtualKbmInjector;
import com.peldeto.controlflex.keyboard.OnScreenKeyboardGate;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Mouse;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Notes physical LWJGL mouse button presses for {@link OnScreenKeyboardGate}.
 *
 * <p>Presses synthesised while {@link VirtualKbmInjector#isInjecting()} is true
 * are not counted as physical; a real press marks the UI as KBM-driven. Nothing
 * happens when no LWJGL mouse has been created.
 */
@Mixin(GuiScreen.class)
public class ScreenMouseUiModeMixin {

    /**
     * HEAD without cancel, so the screen's own mouse handling always runs afterwards.
     */
    @Inject(method = "handleMouseInput", at = @At("HEAD"))
    private void controlflex$notePhysicalMousePress(CallbackInfo ci) {
        // The Mouse event getters are never queried before an LWJGL mouse exists.
        if (!Mouse.isCreated()) return;
        // The injecting flag is read at this event, which separates synthesised presses from real
        // ones.
        if (OnScreenKeyboardGate.isPhysicalMousePress(
                Mouse.getEventButton(),
                Mouse.getEventButtonState(),
                VirtualKbmInjector.isInjecting())) {
            OnScreenKeyboardGate.get().markKbmUi();
        }
    }
}
