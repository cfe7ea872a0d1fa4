package com.peldeto.controlflex.gui.radial;

/**
 * The textures that radial-menu slots would draw as icons, from the resource packs. The slots in
 * this version draw their names, not icons, so nothing is resolved here and the resource reload
 * that would drop the resolved ones has nothing to drop.
 */
public final class RadialIconRegistry {

    private RadialIconRegistry() {}

    /** Called on each client resource reload. */
    public static void onResourcesReload() {
    }
}
