package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.Glfw;
import com.peldeto.controlflex.compat.ScreenInputHook;
import com.peldeto.controlflex.keyboard.KeyboardLayer;
import com.peldeto.controlflex.keyboard.TextFieldBlur;
import com.peldeto.controlflex.repack.mixinextras.injector.wrapoperation.Operation;
import com.peldeto.controlflex.repack.mixinextras.injector.wrapoperation.WrapOperation;
import com.peldeto.controlflex.util.ControlFlexLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.input.Keyboard;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Last-resort keyboard layer hook. Wraps the {@code GuiScreen.handleKeyboardInput()} call made
 * from {@code runTickKeyboard()}.
 *
 * <p>When the screen-hosted hooks are applied ({@code ScreenInputHook.applied()} is true) this
 * wrapper only passes the call through unchanged. Otherwise it is the fallback path: the keyboard
 * layer sees each key first, and a key it consumes never reaches the screen. The injection is
 * optional ({@code require = 0}).
 */
@Mixin(Minecraft.class)
public class MinecraftKeyboardLayerMixin {

    /** Whether the "fallback path live" message has already been logged. */
    private static boolean fallbackReported;

    /**
     * Takes the receiver of the wrapped call plus its Operation. With require = 0 the mixin still
     * applies if runTickKeyboard has no such call.
     */
    @WrapOperation(
        method = "runTickKeyboard",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/gui/GuiScreen;handleKeyboardInput()V"
        ),
        require = 0
    )
    private void controlflex$closeLayerOnEscapeFallback(GuiScreen screen, Operation<Void> original) {
        // The screen-hosted layer is live and owns the keys, so this fallback only
        // calls the Operation unchanged.
        if (ScreenInputHook.applied()) {
            original.call(screen);
            return;
        }

        // This point is reached ONLY on the fallback path. Log once per session as a
        // visible confirmation; never re-logs afterwards.
        if (!fallbackReported) {
            fallbackReported = true;
            ControlFlexLogger.logInfo(
                "[OSK] screen-hosted hooks are absent; the Minecraft-hosted fallback is live");
        }

        // State and key come from the LWJGL event being dispatched. The key is translated to GLFW
        // numbering, which both KeyboardLayer and the Escape check below use.
        boolean pressed = Keyboard.getEventKeyState();
        int keycode = Glfw.glfwCodeFor(Keyboard.getEventKey());
        // If the layer consumes the key the vanilla path is skipped; otherwise it passes through.
        if (KeyboardLayer.keyPressed(keycode, pressed ? 1 : 0)) {
            return;
        }
        // Unhandled: vanilla behavior retained. A handled ESC was consumed above and never
        // reaches this text-field release.
        if (keycode == GLFW.GLFW_KEY_ESCAPE && pressed) {
            // Release a focused text field before the ESC close.
            TextFieldBlur.releaseBeforeEsc(screen);
        }
        original.call(screen);
    }
}
