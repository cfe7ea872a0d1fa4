package net.minecraft.entity.player;

/** Stand-in for the player under its 1.12-era name (same object as Player). */
public class EntityPlayer extends net.minecraft.world.entity.player.Player {
    /** 1.12 name capabilities: the player's abilities (flying). */
    public final PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    /** 1.12 name inventory. */
    public final InventoryPlayer field_71071_by = new InventoryPlayer();
}
