package net.minecraft.entity.player;

/** Stand-in for the player's abilities under their 1.12-era name: only whether it flies. */
public class PlayerCapabilities {
    /** 1.12 name isFlying. */
    public boolean field_75100_b;
}
