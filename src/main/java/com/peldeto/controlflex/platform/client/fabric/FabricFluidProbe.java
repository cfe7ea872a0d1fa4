/*
 * Answers fluid queries for an entity, treating null as not in fluid with a height of 0.
 * method_5771 is checked first: in that case the height is measured with class_3486.field_15518,
 * and in every other case with field_15517.
 */
package com.peldeto.controlflex.platform.client.fabric;

import com.peldeto.controlflex.platform.services.IFluidProbe;

import net.minecraft.class_1297;
import net.minecraft.class_3486;

import org.jetbrains.annotations.Nullable;

/**
 * Fabric 流体探针实现
 */
public class FabricFluidProbe implements IFluidProbe {

    public FabricFluidProbe() {}

    @Override
    public boolean isInFluid(@Nullable class_1297 entity) {
        return entity != null && (entity.method_5799() || entity.method_5771());
    }

    @Override
    public double getFluidHeightAboveFeet(@Nullable class_1297 entity) {
        if (entity == null) return 0;
        if (entity.method_5771()) {
            return entity.method_5861(class_3486.field_15518);
        } else {
            return entity.method_5861(class_3486.field_15517);
        }
    }
}
