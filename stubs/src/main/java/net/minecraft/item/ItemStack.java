package net.minecraft.item;

/** Stand-in for a stack of items under its 1.12-era names (count is not kept). */
public final class ItemStack {
    /** 1.12 name EMPTY. */
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private final Item item;

    public ItemStack(Item item) { this.item = item; }

    /** 1.12 name getItem; null for the empty stack. */
    public Item func_77973_b() { return item; }

    /** 1.12 name isEmpty. */
    public boolean func_190926_b() { return item == null; }

    /** 1.12 name getDisplayName. */
    public String func_82833_r() { return item == null ? "" : item.func_77653_i(this); }
}
