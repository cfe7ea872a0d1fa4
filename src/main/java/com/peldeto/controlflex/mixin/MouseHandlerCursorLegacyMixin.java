package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.compat.Glfw;
import com.peldeto.controlflex.input.CursorController;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.Minecraft;
import net.minecraft.util.MouseHelper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Wraps the mouse callbacks installed through
 * {@code InputCompat.setupMouseCallbacks} so that real mouse input hands control
 * back from the controller cursor to the system cursor. Cursor moves the controller
 * itself produced are recognized through {@link CursorController#isSyntheticCallback}
 * and do not count as real input.
 */
@Mixin(MouseHelper.class)
public class MouseHandlerCursorLegacyMixin {

    @Unique private static final boolean NEEDS_SYNTHETIC_FILTER = true;

    /**
     * With require = 0, a setup method without the setupMouseCallbacks call stays unwrapped
     * without error.
     */
    @WrapOperation(
            method = "setup",
            at = @At(value = "INVOKE",
                     target = "Lcom/peldeto/controlflex/compat/InputCompat;setupMouseCallbacks(J"
                             + "Ljava/lang/Object;Ljava/lang/Object;Ljava/lang/Object;)V"),
            require = 0)
    private void controlflex$wrapMouseCallbacks(long window,
            Glfw.GLFWCursorPosCallbackI origMove,
            Glfw.GLFWMouseButtonCallbackI origClick,
            Glfw.GLFWScrollCallbackI origScroll,
            Operation<Void> original) {
        // The original callbacks still run after each wrapper, so vanilla handling of every event
        // is unchanged.
        original.call(window,
                (Glfw.GLFWCursorPosCallbackI) (w, x, y) -> {
                    CursorController cc = ControlFlex.getCursorController();
                    // Positions the controller sent itself are not real mouse input.
                    boolean isSynthetic = cc != null && cc.isSyntheticCallback(x, y);
                    // Only moves are filtered; clicks and scrolls always count as real input.
                    if (!isSynthetic) {
                        controlflex$onRealMouse(w);
                    }
                    origMove.invoke(w, x, y);
                },
                (Glfw.GLFWMouseButtonCallbackI) (w, button, action, mods) -> {
                    controlflex$onRealMouse(w);
                    origClick.invoke(w, button, action, mods);
                },
                (Glfw.GLFWScrollCallbackI) (w, dx, dy) -> {
                    controlflex$onRealMouse(w);
                    origScroll.invoke(w, dx, dy);
                });
    }

    @Unique
    private void controlflex$onRealMouse(long window) {
        // Real mouse input returns control to the system cursor; the work is
        // scheduled onto the main thread.
        Minecraft.func_71410_x().func_152344_a(() -> {
            CursorController cc = ControlFlex.getCursorController();
            if (cc != null) {
                // Read first so the system cursor is restored only when the controller had been
                // active, not on every real event.
                boolean wasActive = cc.isControllerActive();
                cc.markMouseInput();
                if (wasActive) {
                    cc.setControllerActive(false);
                    cc.restoreSystemCursor(Minecraft.func_71410_x());
                }
            }
        });
    }
}
