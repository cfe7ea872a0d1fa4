package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.gui.radial.UseItemTask;
import com.peldeto.controlflex.repack.mixinextras.injector.wrapoperation.Operation;
import com.peldeto.controlflex.repack.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.multiplayer.PlayerControllerMP;
import net.minecraft.entity.player.EntityPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * MixinExtras form of the hold-use guard ({@link ItemUseReleaseCoreMixin} is the plain one):
 * while {@link UseItemTask} manages a hold-use, {@code onStoppedUsingItem} does not stop the
 * player's active hand, so the item keeps being used. Wrapping the one call, rather than
 * cancelling the method, leaves the rest of the method and other mods' changes to it in place.
 *
 * <p>It imports the bundled (relocated) MixinExtras; ExtrasMixinConfigPlugin reads that from
 * this class's bytes to choose the relocated form.
 */
@Mixin(PlayerControllerMP.class)
public class ItemUseReleaseMixin {

    @WrapOperation(
            method = "onStoppedUsingItem",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/player/EntityPlayer;stopActiveHand()V"),
            require = 0)
    private void controlflex$keepHoldUse(EntityPlayer player, Operation<Void> original) {
        if (UseItemTask.isManagingHoldUse()) {
            // The radial task holds "use": the release is skipped, the use goes on.
            return;
        }
        original.call(player);
    }
}
