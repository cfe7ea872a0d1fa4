package com.peldeto.controlflex.guide.font;

import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The controller-button glyphs that guide text draws. Nothing in this version draws guide text
 * and no glyph table ships, so the reload the loader makes with the client's resources has
 * nothing to load.
 */
public final class ClientGlyphResources {

    private static final ClientGlyphResources INSTANCE = new ClientGlyphResources();

    private ClientGlyphResources() {}

    public static ClientGlyphResources getInstance() {
        return INSTANCE;
    }

    /** Called on each client resource reload. */
    public void reload(ResourceManager resourceManager) {
    }
}
