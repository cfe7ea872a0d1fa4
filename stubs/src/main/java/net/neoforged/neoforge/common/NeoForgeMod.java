package net.neoforged.neoforge.common;

import net.minecraft.core.Holder;
import net.neoforged.neoforge.fluids.FluidType;

/** Stand-in for the loader's registered fluid types. */
public final class NeoForgeMod {
    private NeoForgeMod() {}

    /**
     * These are direct holders, not registry entries as in the real class.
     */
    public static final Holder<FluidType> WATER_TYPE = Holder.direct(FluidType.WATER);
    public static final Holder<FluidType> LAVA_TYPE = Holder.direct(FluidType.LAVA);
}
