package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.MouseEvents;

import net.minecraft.client.gui.GuiChat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Points the wheel read in the chat screen's {@code handleMouseInput} at
 * {@link MouseEvents#currentWheel()}: {@link MouseEvents#deliverSyntheticNotch} arms a notch and
 * re-enters that method with LWJGL2's event left as it is, so only this read sees the pad's wheel.
 * Without an armed notch the real event's wheel reads through.
 */
@Mixin(GuiChat.class)
public class ScreenWheelSourceMixin {

    @Redirect(method = "handleMouseInput",
            at = @At(value = "INVOKE", target = "Lorg/lwjgl/input/Mouse;getEventDWheel()I"))
    private int controlflex$currentWheel() {
        return MouseEvents.currentWheel();
    }
}
