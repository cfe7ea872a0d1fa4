package net.minecraft.entity.player;

/** Stand-in for the player under its 1.12-era name (same object as Player). */
public class EntityPlayer extends net.minecraft.world.entity.player.Player {
}
