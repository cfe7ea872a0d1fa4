/*
 * Holds the Forge client entry points. onClient runs the mod's common init. onClientSetup fires
 * the lifecycle's client-setup step and then hooks resource reloads. Each refresh reloads the
 * glyph resources first and then clears the binding-panel rows, the pinyin index and the radial
 * icon atlas, in that order.
 */
package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.gui.panel.filter.BindingPanelCache;
import com.peldeto.controlflex.gui.radial.RadialIconAtlasRegistry;
import com.peldeto.controlflex.guide.font.ClientGlyphResources;
import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.platform.services.IClientLifecycle;
import com.peldeto.controlflex.util.ControlFlexLogger;
import com.peldeto.controlflex.util.pinyin.PinyinIndex;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.IReloadableResourceManager;
import net.minecraft.client.resources.IResourceManager;

final class ControlFlexForgeClient {

    private ControlFlexForgeClient() {
    }

    static void onClient() {
        ControlFlex.init();
    }

    /**
     * Fires {@code fireClientSetup()} on the Forge lifecycle service, then
     * registers the resource reload callback so the {@link
     * com.peldeto.controlflex.guide.font.ClientGlyphResources} glyph table and the
     * dependent caches are refreshed on every resource reload.
     */
    static void onClientSetup() {
        IClientLifecycle lifecycle = Services.LIFECYCLE;
        if (lifecycle instanceof ForgeClientLifecycle) {
            ((ForgeClientLifecycle) lifecycle).fireClientSetup();
        } else {
            // Setup goes on with an unexpected or null service: only this warning is logged, and
            // the reload listener is still registered below.
            ControlFlexLogger.logWarning(
                    "[ControlFlex] Services.LIFECYCLE is " + (lifecycle == null ? "null" : lifecycle.getClass().getName())
                            + ", not ForgeClientLifecycle: SDL3 early init and the deferred key-mapping initialisation were NOT run");
        }
        registerReloadListener();
    }

    private static void registerReloadListener() {
        IResourceManager resourceManager = Minecraft.func_71410_x().func_110442_L();
        if (!(resourceManager instanceof IReloadableResourceManager)) {
            ControlFlexLogger.logInfo(
                    "ControlFlex: client resource manager is not reloadable; controller glyph mappings will not reload automatically");
            // With no reloadable manager, the glyph table is not loaded here at all, not even once
            // at startup.
            return;
        }
        ((IReloadableResourceManager) resourceManager).func_110542_a(ControlFlexForgeClient::reloadGlyphState);
        // Registering covers only later reloads, so this direct call loads the glyphs and clears
        // the caches once for the resources already loaded.
        reloadGlyphState(resourceManager);
    }

    private static void reloadGlyphState(IResourceManager resourceManager) {
        ClientGlyphResources.getInstance().reload(resourceManager);
        BindingPanelCache.invalidateAllRawRows();
        PinyinIndex.INSTANCE.invalidateAll();
        RadialIconAtlasRegistry.invalidate();
    }
}
