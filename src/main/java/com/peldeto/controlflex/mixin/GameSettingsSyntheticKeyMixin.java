package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.SyntheticKeyState;

import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes synthetic key state visible through {@code GameSettings.isKeyDown}: a binding
 * that {@link SyntheticKeyState} reports as down reads as pressed; everything else
 * falls through to vanilla.
 */
@Mixin(GameSettings.class)
public abstract class GameSettingsSyntheticKeyMixin {

    @Inject(method = "isKeyDown", at = @At("HEAD"), cancellable = true)
    private static void controlflex$syntheticKeyDown(
            KeyBinding keyBinding, CallbackInfoReturnable<Boolean> cir) {
        if (SyntheticKeyState.isDown(keyBinding)) {
            // This only ever forces true; a binding that is not synthetically down keeps vanilla's
            // answer, so real presses still count.
            cir.setReturnValue(true);
        }
    }
}
