/*
 * Hooks the start of method_6074 on class_1657 and forwards the instance, damage source and amount
 * to FabricPlayerEvents.fireDamage, but only when Services.PLAYER is that Fabric implementation.
 */
package com.peldeto.controlflex.platform.client.fabric.mixin;

import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.platform.client.fabric.FabricPlayerEvents;

import net.minecraft.class_1282;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1657.class)
public abstract class FabricLivingDamageMixin {

    /**
     * HEAD runs before any of the target's own code, so listeners get the amount exactly as passed
     * in.
     */
    @Inject(method = "method_6074(Lnet/minecraft/class_1282;F)V", at = @At("HEAD"))
    private void controlflex$onActuallyHurt(class_1282 source, float amount, CallbackInfo ci) {
        if (Services.PLAYER instanceof FabricPlayerEvents fpe) {
            // Casting through Object is needed because the mixin class isn't typed as class_1657,
            // though at runtime this is the target instance.
            fpe.fireDamage((class_1657) (Object) this, source, amount);
        }
    }
}
