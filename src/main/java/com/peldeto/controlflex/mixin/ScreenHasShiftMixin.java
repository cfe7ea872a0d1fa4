/*
 * Makes Screen.hasShiftDown also return true while BindingMapper reports a virtual shift press, so
 * mapped inputs act as a held shift in screens.
 */
package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.binding.BindingMapper;

import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Screen.class)
public class ScreenHasShiftMixin {
    /**
     * Injecting at RETURN lets the real keyboard check run first, so its result can be read from
     * cir before any override.
     */
    @Inject(method = "hasShiftDown", at = @At("RETURN"), cancellable = true)
    private static void controlflex$hasShiftDown(CallbackInfoReturnable<Boolean> cir) {
        boolean virtual = BindingMapper.isVirtualShiftDown();

        // Only force hasShiftDown=true when the real shift is not pressed
        if (!cir.getReturnValueZ() && virtual)
            cir.setReturnValue(true);
    }
}
