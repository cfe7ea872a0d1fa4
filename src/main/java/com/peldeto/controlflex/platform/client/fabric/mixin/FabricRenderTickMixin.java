/*
 * Brackets each call of method_1523 on class_310 with fireRenderTick(true) at its start and
 * fireRenderTick(false) at its end. Both hooks fetch the lifecycle fresh on every call, and skip
 * firing when it is not the Fabric implementation.
 */
package com.peldeto.controlflex.platform.client.fabric.mixin;

import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.platform.client.fabric.FabricClientLifecycle;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class FabricRenderTickMixin {

    @Inject(method = "method_1523(Z)V", at = @At("HEAD"))
    private void controlflex$onRunTickStart(boolean tick, CallbackInfo ci) {
        FabricClientLifecycle lifecycle = getLifecycle();
        if (lifecycle != null) {
            lifecycle.fireRenderTick(true);
        }
    }

    /**
     * TAIL fires only at the method's final return, so a call that throws does not send the end
     * event.
     */
    @Inject(method = "method_1523(Z)V", at = @At("TAIL"))
    private void controlflex$onRunTickEnd(boolean tick, CallbackInfo ci) {
        FabricClientLifecycle lifecycle = getLifecycle();
        if (lifecycle != null) {
            lifecycle.fireRenderTick(false);
        }
    }

    /**
     * A non-Fabric lifecycle makes the cast throw and yields null, and a null Services.LIFECYCLE
     * casts to null, so either case suppresses both events.
     */
    private static FabricClientLifecycle getLifecycle() {
        try {
            return (FabricClientLifecycle) Services.LIFECYCLE;
        } catch (ClassCastException e) {
            return null;
        }
    }
}
