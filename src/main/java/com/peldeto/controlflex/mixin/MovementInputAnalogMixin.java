package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.binding.ActionBinding;
import com.peldeto.controlflex.binding.BindingMapper;
import com.peldeto.controlflex.binding.BindingRegistry;
import com.peldeto.controlflex.input.AxisValueResolver;
import com.peldeto.controlflex.input.ControllerState;

import net.minecraft.client.Minecraft;
import net.minecraft.util.MovementInput;
import net.minecraft.util.MovementInputFromOptions;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The analog channel's movement: while it is on and the active layer's move group is bound to a
 * stick, the engine presses no move keys (BindingMapper skips them), and the stick's deflection
 * becomes the movement input, so a half-pushed stick walks at half speed.
 */
@Mixin(MovementInputFromOptions.class)
public class MovementInputAnalogMixin {

    @Inject(method = "updatePlayerMoveState", at = @At("RETURN"))
    private void controlflex$applyAnalogMove(CallbackInfo ci) {
        BindingMapper mapper = ControlFlex.getBindingMapper();
        BindingRegistry registry = ControlFlex.getBindingRegistry();
        // In a screen or an overlay the stick drives the cursor, not the player.
        if (mapper == null || Minecraft.func_71410_x().field_71462_r != null || mapper.isOverlayPhaseActive()) return;
        String layer = registry.getActiveLayer();
        if (!ControlFlex.isAnalogChannelEnabled() || !mapper.getAnalogResolver().isMoveGroupAnalog(layer)) return;
        ControllerState state = ControlFlex.getInputPoller().getControllerState();
        MovementInput input = (MovementInput) (Object) this;
        input.field_192832_b = controlflex$axis("move_forward", layer, state)
                - controlflex$axis("move_backward", layer, state);
        input.field_78902_a = controlflex$axis("move_left", layer, state)
                - controlflex$axis("move_right", layer, state);
        // A sneak slows the stick's movement as it slows the keys'.
        if (input.field_78899_d) {
            input.field_192832_b *= 0.3F;
            input.field_78902_a *= 0.3F;
        }
    }

    private static float controlflex$axis(String actionId, String layer, ControllerState state) {
        ActionBinding binding = ControlFlex.getBindingRegistry().getEffectiveBinding(actionId, layer);
        return AxisValueResolver.resolve(binding.getControllerButtons().get(0), state);
    }
}
