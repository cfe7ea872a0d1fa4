package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for the client player under its 1.12-era name: on-ground flag and the chain above. */
public class EntityPlayerSP extends EntityPlayer {
    /** 1.12 name onGround. */
    public boolean field_70122_E = true;
    /** 1.12 name movementInput: what the player's movement keys ask for this tick. */
    public net.minecraft.util.MovementInput field_71158_b = new net.minecraft.util.MovementInput();

    /** 1.12 onLivingUpdate, once per client tick: the movement input is read. */
    public void func_70636_d() { field_71158_b.func_78898_a(); }

    /** 1.12 sendChatMessage: there is no server, so the line comes back to the chat as a server echoes it. */
    public void func_71165_d(String message) {
        net.minecraft.client.Minecraft.func_71410_x().field_71456_v.func_146158_b().print("<Player> " + message);
    }
}
