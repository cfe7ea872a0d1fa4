package com.peldeto.controlflex.gui.radial;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

/**
 * The textures that radial-menu slots draw as icons, resolved per action id. Textures come from
 * the resource packs, so a resource reload drops the resolved ones.
 */
public final class RadialIconRegistry {

    private static final Map<String, Identifier> ICONS = new ConcurrentHashMap<>();

    private RadialIconRegistry() {}

    public static void onResourcesReload() {
        ICONS.clear();
    }
}
