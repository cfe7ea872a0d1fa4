package net.minecraft.world.entity;

import net.neoforged.neoforge.fluids.FluidType;

/**
 * Stand-in for the game's entity under its current name. The 1.12-era classes sit in the same
 * chain (world.entity.Entity, entity.Entity, LivingEntity, EntityLivingBase, Player, EntityPlayer,
 * EntityPlayerSP), so one player object answers both names. It holds the fluid it stands in.
 */
public class Entity {

    /** The fluid around the entity (null for none) and its height above the feet, in blocks. */
    private FluidType fluid;
    private double fluidHeight;

    public void setFluid(FluidType fluid, double height) {
        this.fluid = fluid;
        this.fluidHeight = fluid == null ? 0 : height;
    }

    public boolean isInWater() { return fluid == FluidType.WATER; }
    public boolean isInLava() { return fluid == FluidType.LAVA; }

    public double getFluidHeight(FluidType type) { return type == fluid ? fluidHeight : 0; }
}
