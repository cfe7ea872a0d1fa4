package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.gui.radial.UseItemTask;
import com.peldeto.controlflex.util.MixinFormState;

import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.entity.player.EntityPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Plain-mixin counterpart of {@link ItemUseReleaseMixin}: cancels
 * {@code onStoppedUsingItem} at {@code HEAD} while {@link UseItemTask} manages a
 * hold-use, but only when the MixinExtras form is not in effect.
 */
@Mixin(PlayerControllerMP.class)
public class ItemUseReleaseCoreMixin {

    @Inject(method = "onStoppedUsingItem", at = @At("HEAD"), cancellable = true, require = 0)
    private void controlflex$blockReleaseUsingItemCore(EntityPlayer player, CallbackInfo ci) {
        // This stands aside when the MixinExtras form is effective, so only one of the two mixins
        // blocks the release. With require = 0, an absent target is skipped without error.
        if (UseItemTask.isManagingHoldUse() && !MixinFormState.useReleaseExtrasEffective()) {
            ci.cancel();
        }
    }
}
