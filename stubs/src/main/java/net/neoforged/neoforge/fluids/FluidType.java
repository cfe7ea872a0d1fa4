package net.neoforged.neoforge.fluids;

/** Stand-in for the loader's fluid type: water and lava. */
public record FluidType(String name) {
    public static final FluidType WATER = new FluidType("water");
    public static final FluidType LAVA = new FluidType("lava");
}
