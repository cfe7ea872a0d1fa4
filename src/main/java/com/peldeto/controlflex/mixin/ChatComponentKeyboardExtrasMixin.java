package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.keyboard.ChatKeyboardHost;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.client.gui.GuiNewChat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * MixinExtras form of the chat bottom offset: every vanilla {@code 40} constant that
 * accounts for the chat's distance from the bottom of the screen is raised by
 * {@link ChatKeyboardHost#bottomExtra()} through {@link ModifyExpressionValue}, which
 * builds on the original value so other modifiers of the same constant still compose.
 */
@Mixin(GuiNewChat.class)
public class ChatComponentKeyboardExtrasMixin {

    /** The bottom offset used while drawing the chat. */
    @ModifyExpressionValue(method = "drawChat", at = @At(value = "CONSTANT", args = "intValue=40"),
            require = 0)
    private int controlflex$extraBottomRender(int original) {
        // A bottomExtra() of 0 leaves the vanilla 40; for example, 20 makes it 60.
        return original + ChatKeyboardHost.bottomExtra();
    }

    /** The bottom offset in the screen-to-chat mapping. */
    @ModifyExpressionValue(method = "getChatComponent", at = @At(value = "CONSTANT", args = "intValue=40"),
            require = 0)
    private int controlflex$extraBottomScreenToChat(int original) {
        // This must add the same amount as the render offset, or clicks would map to lines other
        // than the ones drawn.
        return original + ChatKeyboardHost.bottomExtra();
    }

    /** The bottom offset in the chat queue click mapping, where present. */
    @ModifyExpressionValue(method = "handleChatQueueClicked", at = @At(value = "CONSTANT", args = "doubleValue=40.0"),
            require = 0)
    private double controlflex$extraBottomQueue(double original) {
        // Matched as a double constant here; with require = 0, a method without it is simply left
        // untouched.
        return original + ChatKeyboardHost.bottomExtra();
    }
}
