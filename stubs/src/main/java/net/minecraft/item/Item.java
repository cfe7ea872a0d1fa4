package net.minecraft.item;

import net.minecraft.util.RegistryNamespaced;
import net.minecraft.util.ResourceLocation;

/**
 * Stand-in for an item under its 1.12-era names: its registry name (the Forge registry's) and
 * its unlocalized name, which the stand-in shows as the display name.
 */
public class Item {
    /** The item registry (1.7.10 name itemRegistry): an item is found by name once it has one. */
    public static final RegistryNamespaced field_150901_e = new RegistryNamespaced();

    private ResourceLocation registryName;
    private String unlocalizedName = "";

    /** Forge's setRegistryName; the stand-in also registers the item under it. */
    public Item setRegistryName(String name) {
        registryName = new ResourceLocation(name);
        field_150901_e.func_82595_a(registryName, this);
        return this;
    }

    /** Forge's getRegistryName; null until named. */
    public ResourceLocation getRegistryName() { return registryName; }

    /** 1.12 name setUnlocalizedName. */
    public Item func_77655_b(String name) {
        unlocalizedName = name;
        return this;
    }

    /** 1.12 name getItemStackDisplayName; the stand-in has no translations. */
    public String func_77653_i(ItemStack stack) { return unlocalizedName; }

    /** 1.12 name getByNameOrId: the item registered under the name, or null. */
    public static Item func_111206_d(String id) { return (Item) field_150901_e.func_82594_a(new ResourceLocation(id).toString()); }
}
