/*
 * Sets the movement input's field_78899_d and calls the player's func_70095_a(true) while the
 * binding mapper reports toggle sneak active. A null input, a missing mapper or an inactive toggle
 * leaves everything unchanged.
 */
package com.peldeto.controlflex.binding;

import com.peldeto.controlflex.ControlFlex;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.util.MovementInput;

public final class ToggleSneakHost {

    private ToggleSneakHost() {
    }

    public static void apply(MovementInput input, EntityPlayerSP player) {
        if (input == null) {
            return;
        }
        BindingMapper mapper = ControlFlex.getBindingMapper();
        if (mapper == null || !mapper.isToggleSneakActive()) {
            return;
        }
        input.field_78899_d = true;
        if (player != null) {
            player.func_70095_a(true);
        }
    }

    /**
     * Takes the input from the player's own field_71158_b.
     */
    public static void apply(EntityPlayerSP player) {
        if (player == null) {
            return;
        }
        apply(player.field_71158_b, player);
    }
}
