package net.minecraft.inventory;

/** Stand-in for the kinds of slot click under the 1.12-era name; the stand-in's containers take none. */
public enum ClickType {
}
