package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.binding.ToggleSneakHost;

import net.minecraft.client.Minecraft;
import net.minecraft.util.MovementInput;
import net.minecraft.util.MovementInputFromOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MovementInputFromOptions.class)
public class MovementInputToggleSneakMixin {

    /**
     * Injected at RETURN so this runs after the key-driven update and its value is not overwritten
     * within the same call.
     */
    @Inject(method = "updatePlayerMoveState", at = @At("RETURN"))
    private void controlflex$applyToggleSneakToInput(CallbackInfo ci) {
        // The double cast is needed because the mixin class is not itself a MovementInput subtype
        // at compile time.
        MovementInput input = (MovementInput) (Object) this;
        boolean sneakingBefore = input.field_78899_d;
        // The second argument may be null.
        ToggleSneakHost.apply(
                input,
                Minecraft.func_71410_x().field_71439_g);
        // The update above slowed the move only for a held sneak; a toggled one gets the same 30%.
        if (!sneakingBefore && input.field_78899_d) {
            input.field_78902_a *= 0.3F;
            input.field_192832_b *= 0.3F;
        }
    }
}
