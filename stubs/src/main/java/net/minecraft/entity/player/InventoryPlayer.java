package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

/** Stand-in for the player's inventory under its 1.12-era names: main slots and the hotbar. */
public class InventoryPlayer {
    /** 1.12 name mainInventory: 36 slots, the first 9 being the hotbar. */
    public final NonNullList<ItemStack> field_70462_a = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    /** 1.12 name currentItem: the selected hotbar slot. */
    public int field_70461_c;

    /** 1.12 name getCurrentItem. */
    public ItemStack func_70448_g() { return field_70462_a.get(field_70461_c); }

    /** 1.12 name changeCurrentItem: one hotbar slot against the wheel's direction, wrapping. */
    public void func_70453_c(int direction) {
        int step = direction > 0 ? 1 : direction < 0 ? -1 : 0;
        field_70461_c = Math.floorMod(field_70461_c - step, 9);
    }

    /** 1.12 name getHotbarSize. */
    public static int func_70451_h() { return 9; }
}
