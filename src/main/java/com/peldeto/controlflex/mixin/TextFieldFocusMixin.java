package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.keyboard.OnScreenKeyboardSession;

import net.minecraft.client.gui.GuiTextField;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells the on-screen keyboard when a text box takes or loses the focus. An item list's search
 * field is not a field of the screen it shows on, so this is how the keyboard learns of it.
 */
@Mixin(GuiTextField.class)
public class TextFieldFocusMixin {

    @Inject(method = "setFocused", at = @At("TAIL"))
    private void controlflex$focusChanged(boolean focused, CallbackInfo ci) {
        OnScreenKeyboardSession.focusChanged((GuiTextField) (Object) this, focused);
    }
}
