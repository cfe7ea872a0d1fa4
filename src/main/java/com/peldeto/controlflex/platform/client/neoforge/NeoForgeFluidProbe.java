/*
 * Answers fluid questions for an entity on NeoForge, counting only water and lava as fluid.
 */
package com.peldeto.controlflex.platform.client.neoforge;

import com.peldeto.controlflex.platform.services.IFluidProbe;

import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.NeoForgeMod;

import org.jetbrains.annotations.Nullable;

/**
 * NeoForge 平台 {@link IFluidProbe} 实现，基于实体的水 / 岩浆判定与 NeoForge 流体类型深度读取。
 */
public class NeoForgeFluidProbe implements IFluidProbe {

    /**
     * 实体位于水或岩浆中时返回 true；实体为 null 时返回 false。
     */
    @Override
    public boolean isInFluid(@Nullable Entity entity) {
        return entity != null && (entity.isInWater() || entity.isInLava());
    }

    /**
     * 在岩浆中时读取岩浆深度，否则读取水深度；实体为 null 时返回 0。
     */
    @Override
    public double getFluidHeightAboveFeet(@Nullable Entity entity) {
        if (entity == null) {
            return 0.0D;
        }
        // Lava wins when the entity is in both fluids; an entity in neither still falls through to
        // the water-type height.
        if (entity.isInLava()) {
            return entity.getFluidHeight(NeoForgeMod.LAVA_TYPE.value());
        }
        return entity.getFluidHeight(NeoForgeMod.WATER_TYPE.value());
    }
}
