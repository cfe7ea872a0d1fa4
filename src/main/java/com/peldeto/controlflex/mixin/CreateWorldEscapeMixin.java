/*
 * Runs at the head of the world-creation screen's key handler and, only for Escape, logs the
 * event, clears the open screen and cancels the handler; every other key reaches the vanilla code
 * unchanged.
 */
package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.Glfw;
import com.peldeto.controlflex.util.ControlFlexLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiCreateWorld;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * ESC on the 1.12.2 world-creation screen is swallowed by {@code GuiCreateWorld.keyTyped};
 * this closes the screen on ESC instead.
 */
@Mixin(GuiCreateWorld.class)
public class CreateWorldEscapeMixin {

    @Inject(method = "keyTyped", at = @At("HEAD"), cancellable = true)
    private void controlflex$escapeClosesTheScreen(char typedChar, int keyCode, CallbackInfo ci) {
        // The Escape code comes from the GLFW constant through Glfw.lwjgl2CodeFor, matching the
        // key code form keyTyped receives.
        if (keyCode != Glfw.lwjgl2CodeFor(GLFW.GLFW_KEY_ESCAPE)) {
            return;
        }
        ControlFlexLogger.logInfo("[CreateWorld] ESC on the world-creation screen: closing "
                + "(the 1.12.2 screen swallows it -- see CreateWorldEscapeMixin)");
        // Passes null to the client's screen setter, replacing the world-creation screen.
        Minecraft.func_71410_x().func_147108_a(null);
        // Cancelling stops the screen's own keyTyped from also handling this Escape press.
        ci.cancel();
    }
}
