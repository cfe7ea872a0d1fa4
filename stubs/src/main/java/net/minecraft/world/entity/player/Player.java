package net.minecraft.world.entity.player;

import net.minecraft.entity.EntityLivingBase;

/** Stand-in for the player under its current name. */
public class Player extends EntityLivingBase {
}
