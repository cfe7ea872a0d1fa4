package net.minecraft.client.entity;

import net.minecraft.entity.player.EntityPlayer;

/** Stand-in for the client player under its 1.12-era name: on-ground flag and the chain above. */
public class EntityPlayerSP extends EntityPlayer {
    /** 1.12 name onGround. */
    public boolean field_70122_E = true;
}
