package com.peldeto.controlflex.platform.services;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/** Reads whether an entity stands in a fluid and how deep. */
public interface IFluidProbe {
    boolean isInFluid(@Nullable Entity entity);

    /** The fluid's height above the entity's feet, in blocks; 0 out of fluid. */
    double getFluidHeightAboveFeet(@Nullable Entity entity);
}
