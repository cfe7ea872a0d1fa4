package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.MousePosition;
import com.peldeto.controlflex.keyboard.ChatKeyboardHost;

import net.minecraft.client.gui.GuiChat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mouse-wheel scrolling on the chat screen: when the active {@link ChatKeyboardHost}
 * belongs to this screen and handles the scroll at the current mouse position, the
 * event is consumed; otherwise the wheel keeps its vanilla behaviour.
 *
 * {@code require = 0}.
 */
@Mixin(GuiChat.class)
public class ChatScreenScrollListsMixin {

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true, require = 0)
    private void controlflex$scrollLists(double delta, CallbackInfoReturnable<Boolean> cir) {
        ChatKeyboardHost host = ChatKeyboardHost.active();
        // The cast to Object lets the mixin compare itself by identity with the host's screen. A
        // host for another screen is ignored, and its mouseScrolled is never called.
        if (host != null && host.screen() == (Object) this
                && host.mouseScrolled(MousePosition.x(), MousePosition.y(), delta)) {
            // Returning true consumes the scroll; leaving cir untouched lets vanilla run.
            cir.setReturnValue(true);
        }
    }
}
