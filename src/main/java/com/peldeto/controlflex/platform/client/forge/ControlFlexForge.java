/*
 * Entry point for the Forge side: the constructor stores the mod event bus in a static field and,
 * only on the physical client, registers a resource-reload listener and runs the shared
 * ControlFlex.init(). Other classes in this package read that bus through modEventBus(), so the
 * constructor must assign it before they use it. On each client resource reload, glyph resources
 * are reloaded first and the binding-panel and pinyin caches are dropped after.
 */
package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.gui.panel.filter.BindingPanelCache;
import com.peldeto.controlflex.guide.font.ClientGlyphResources;
import com.peldeto.controlflex.util.ControlFlexLogger;
import com.peldeto.controlflex.util.pinyin.PinyinIndex;

import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("controlflex")
public class ControlFlexForge {

    /**
     * Static so package classes can reach it without an instance; it stays null until a
     * constructor here has run.
     */
    private static IEventBus modEventBus;

    public ControlFlexForge() {
        this(FMLJavaModLoadingContext.get());
    }

    public ControlFlexForge(FMLJavaModLoadingContext context) {
        modEventBus = context.getModEventBus();

        ControlFlexLogger.logInfo("ControlFlexForge mod loading...");
        // DistExecutor runs onClient only on the physical client, so a dedicated server never
        // registers the reload listener or calls ControlFlex.init().
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> ControlFlexForge::onClient);

        ControlFlexLogger.logInfo("ControlFlexForge mod loaded successfully");
    }

    /**
     * Returns the Forge mod event bus for platform-agnostic event registration.
     */
    static IEventBus modEventBus() {
        return modEventBus;
    }

    private static void onClient() {
        modEventBus.addListener(ControlFlexForge::onRegisterClientReloadListeners);
        ControlFlex.init();
    }

    /**
     * Registers the client resource reload listener.
     */
    private static void onRegisterClientReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            ClientGlyphResources.getInstance().reload(manager);
            // Rebuild get-info panel cache so the rebuilt widgets pick up the
            // freshly reloaded fonts.
            BindingPanelCache.invalidateAllRawRows();
            // Invalidate all pinyin cache when resource pack reloads
            PinyinIndex.INSTANCE.invalidateAll();
        });
    }
}
