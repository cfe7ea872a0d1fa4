package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.keyboard.ChatFonts;

import net.minecraft.client.gui.GuiNewChat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Scales the chat log by {@link ChatFonts#chatLogMultiplier()}: the value returned by
 * the chat's scale getter is multiplied by it, and left alone when the multiplier is 1.
 *
 * {@code require = 0}.
 */
@Mixin(GuiNewChat.class)
public class ChatComponentKeyboardFontScaleMixin {

    @Inject(method = "getScale", at = @At("RETURN"), cancellable = true, require = 0)
    private void controlflex$chatScreenFontScale(CallbackInfoReturnable<Double> cir) {
        float extra = ChatFonts.chatLogMultiplier();
        // Exact comparison: a multiplier of exactly 1 leaves vanilla's return value untouched.
        if (extra == 1.0f) {
            return;
        }
        // Scales vanilla's value; for example, a scale of 0.8 with a multiplier of 1.25 returns
        // 1.0.
        cir.setReturnValue(cir.getReturnValueD() * extra);
    }
}
