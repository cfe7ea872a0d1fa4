package net.minecraft.util;

import net.minecraft.client.settings.GameSettings;

/**
 * Stand-in for the player's movement input read from the options' key bindings (1.12 names).
 */
public class MovementInputFromOptions extends MovementInput {

    /** 1.12 gameSettings. */
    private final GameSettings field_78903_e;

    public MovementInputFromOptions(GameSettings gameSettings) {
        this.field_78903_e = gameSettings;
    }

    /** 1.12 updatePlayerMoveState: the held movement keys, slowed to 30% while sneaking. */
    @Override
    public void func_78898_a() {
        field_78902_a = 0f;
        field_192832_b = 0f;
        if (field_78903_e.field_74351_w.func_151470_d()) field_192832_b++;
        if (field_78903_e.field_74368_y.func_151470_d()) field_192832_b--;
        if (field_78903_e.field_74370_x.func_151470_d()) field_78902_a++;
        if (field_78903_e.field_74366_z.func_151470_d()) field_78902_a--;
        field_78901_c = field_78903_e.field_74314_A.func_151470_d();
        field_78899_d = field_78903_e.field_74311_E.func_151470_d();
        if (field_78899_d) {
            field_78902_a *= 0.3f;
            field_192832_b *= 0.3f;
        }
    }
}
