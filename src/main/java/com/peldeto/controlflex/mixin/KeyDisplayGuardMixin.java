/*
 * Mixin patches GameSettings' static key-name lookup at its head, substituting its own label for
 * codes at or above 256 and letting the original method handle everything below.
 */
package com.peldeto.controlflex.mixin;

import net.minecraft.client.settings.GameSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GameSettings.class)
public class KeyDisplayGuardMixin {

    /**
     * 键码不小于 256 时，在原方法执行前拦截，将 keyCode - 256 视为字符，
     * 返回其大写形式作为展示字符串，不再进入原方法。
     */
    @Inject(method = "getKeyDisplayString",
            at = @At("HEAD"),
            cancellable = true)
    private static void controlflex$guardOutOfRangeKeyCode(int keyCode,
                                                           CallbackInfoReturnable<String> cir) {
        if (keyCode >= 256) {
            // Worked case: keyCode 353 gives char 97, 'a', shown as "A".
            String displayString = String.format("%c", (char) (keyCode - 256)).toUpperCase();
            // Setting a return value on a cancellable callback ends the original method early;
            // lower codes never reach this line.
            cir.setReturnValue(displayString);
        }
    }
}
