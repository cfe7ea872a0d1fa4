package net.minecraft.world.entity.player;

import net.minecraft.world.entity.LivingEntity;

/** Stand-in for the player under its current name. */
public class Player extends LivingEntity {
}
