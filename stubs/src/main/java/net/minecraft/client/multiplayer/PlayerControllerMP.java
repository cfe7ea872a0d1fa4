package net.minecraft.client.multiplayer;

import net.minecraft.entity.player.EntityPlayer;

/**
 * Stand-in for the client's player controller (1.12 names): what the player does to the world,
 * as far as the stand-in keeps it. There is no server to tell.
 */
public class PlayerControllerMP {

    /** 1.12 onStoppedUsingItem: the player lets go of the item in use (a drawn bow, food). */
    public void func_78766_c(EntityPlayer player) {
        player.func_184597_cx();
    }
}
