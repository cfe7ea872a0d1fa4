package net.minecraft.util;

/**
 * Stand-in for the player's movement input under its 1.12-era names: the strafe and forward
 * amounts and the jump and sneak flags a tick's update leaves for the player.
 */
public class MovementInput {
    /** 1.12 moveStrafe: positive is left. */
    public float field_78902_a;
    /** 1.12 moveForward: positive is forward. */
    public float field_192832_b;
    /** 1.12 jump. */
    public boolean field_78901_c;
    /** 1.12 sneak. */
    public boolean field_78899_d;

    /** 1.12 updatePlayerMoveState: the base input moves nowhere. */
    public void func_78898_a() {
    }
}
