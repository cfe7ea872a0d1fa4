/*
 * Answers fluid queries from the entity's highest fluid type: an air type means no fluid, giving
 * false or a height of 0.0, and a null entity gets the same answers.
 */
package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.platform.services.IFluidProbe;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.fluids.FluidType;

import org.jetbrains.annotations.Nullable;

/** Forge 实现：基于 FluidType 判定是否处于流体中及流体高度 */
public class ForgeFluidProbe implements IFluidProbe {

    @Override
    public boolean isInFluid(@Nullable Entity entity) {
        if (entity == null) return false;
        return !entity.getMaxHeightFluidType().isAir();
    }

    @Override
    public double getFluidHeightAboveFeet(@Nullable Entity entity) {
        if (entity == null) return 0.0;
        FluidType fluidType = entity.getMaxHeightFluidType();
        if (fluidType.isAir()) return 0.0;
        // The height is whatever Forge reports for that fluid type on this entity.
        return entity.getFluidTypeHeight(fluidType);
    }
}
