package net.minecraft.inventory;

/** Stand-in for a container screen's slot under its 1.12-era name; the stand-in keeps none of its state. */
public class Slot {
}
