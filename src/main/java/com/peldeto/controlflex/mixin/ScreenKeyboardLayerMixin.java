package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.Glfw;
import com.peldeto.controlflex.compat.ScreenInputHook;
import com.peldeto.controlflex.keyboard.KeyboardLayer;
import com.peldeto.controlflex.keyboard.TextFieldBlur;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.input.Keyboard;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Routes hardware keydown to ControlFlex dialogs/layers.
 *
 * <p>硬件 keydown 软键盘/悬浮层拦截（<code>handleKeyboardInput</code> HEAD cancel）。
 * 键码是 GLFW 码，经 {@link Glfw#glfwCodeFor(int)} 从 LWJGL2 映射——硬件事件是
 * {@code Keyboard.getEventKey()} 的 LWJGL2 码，不是 GLFW 码。
 */
@Mixin(GuiScreen.class)
public class ScreenKeyboardLayerMixin implements ScreenInputHook {

    @Inject(method = "handleKeyboardInput", at = @At("HEAD"), cancellable = true)
    private void controlflex$closeLayerOnEscape(CallbackInfo ci) {
        // 硬件按键事件用 Keyboard.getEventKey/getEventKeyState（LWJGL2），
        // 不是 GLFWKeyEvent。键码是 LWJGL2 码，交 keyPressed 前经
        // Glfw.glfwCodeFor 映射到它假定的 GLFW 码。
        boolean pressed = Keyboard.getEventKeyState();
        // Only the key code is translated; the press state goes to keyPressed as 1 or 0.
        int glfwKey = Glfw.glfwCodeFor(Keyboard.getEventKey());
        // A consumed key cancels all of vanilla handleKeyboardInput, so the screen never sees it.
        // Releases reach the layer too, as action 0.
        if (KeyboardLayer.keyPressed(glfwKey, pressed ? 1 : 0)) {
            ci.cancel();
            return;
        }
        // Esc pressed with no open window/panel: any text field on this screen
        // releases first and the Esc still reaches vanilla.
        if (glfwKey == GLFW.GLFW_KEY_ESCAPE && pressed) {
            // Reached only when no layer consumed the key; ci stays uncancelled, so vanilla still
            // handles the same Esc afterwards.
            TextFieldBlur.releaseBeforeEsc((GuiScreen) (Object) this);
        }
    }
}
