package com.peldeto.controlflex.platform.client.forge.mixin;

import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.platform.client.forge.ForgeClientLifecycle;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Хук остановки клиента для Forge.
 *
 * <p>В начале {@code Minecraft.stop()} уведомляет {@link ForgeClientLifecycle} об остановке клиента.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftClientStoppingMixin {

    /**
     * HEAD runs the listeners before any shutdown work in stop().
     */
    @Inject(method = "stop", at = @At("HEAD"))
    private void controlflex$onClientStopping(CallbackInfo ci) {
        // Only a failed cast is swallowed; any other exception from fireClientStopping propagates
        // into stop().
        try {
            ((ForgeClientLifecycle) Services.LIFECYCLE).fireClientStopping();
        } catch (ClassCastException ignored) {
            // Services.LIFECYCLE не ForgeClientLifecycle — уведомлять некого
        }
    }
}
