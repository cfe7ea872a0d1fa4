package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

/** Stand-in for the loader's names of the game's HUD layers. */
public final class VanillaGuiLayers {
    private VanillaGuiLayers() {}

    public static final Identifier HOTBAR = Identifier.fromNamespaceAndPath("minecraft", "hotbar");
}
