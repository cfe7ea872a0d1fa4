package net.minecraft.world.item;

/** Stand-in for a creative inventory tab: its name only. */
public class CreativeModeTab {
    private final String name;

    public CreativeModeTab(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
