/*
 * Hooks a client resource-reload callback into NeoForge through reflection, trying the newer event
 * class first and then the older one. Whichever class is found is subscribed on the mod event bus.
 * When that event fires, the shared listener is handed to it, and each later reload refreshes
 * glyph resources and clears the binding panel row cache and the pinyin index. If neither class
 * exists, only a warning is logged. Any other reflection failure throws.
 */
package com.peldeto.controlflex.platform.client.neoforge;

import com.peldeto.controlflex.gui.panel.filter.BindingPanelCache;
import com.peldeto.controlflex.guide.font.ClientGlyphResources;
import com.peldeto.controlflex.util.ControlFlexLogger;
import com.peldeto.controlflex.util.pinyin.PinyinIndex;

import java.lang.reflect.Method;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;

/**
 * Cross-version NeoForge resource reload hook.
 * Uses reflection because the client reload event API differs between NeoForge versions.
 */
final class NeoForgeReloadCompat {
    /**
     * One listener instance is shared by both registration paths, so both register the same
     * callback.
     */
    private static final ResourceManagerReloadListener RELOAD_LISTENER = NeoForgeReloadCompat::onReload;

    private NeoForgeReloadCompat() {
    }

    /**
     * Returns after the first path that succeeds, so at most one of these events gets subscribed.
     */
    static void registerClientReloadListeners(IEventBus modEventBus) {
        // Newer NeoForge API
        if (registerViaAddEvent(modEventBus)) {
            return;
        }

        // Older NeoForge API
        if (registerViaLegacyEvent(modEventBus)) {
            return;
        }

        ControlFlexLogger.logWarning("No NeoForge client reload listener event found; glyph mappings may not hot-reload");
    }

    private static boolean registerViaAddEvent(IEventBus modEventBus) {
        try {
            // A ClassNotFoundException from any of these lookups, including Identifier, returns
            // false and falls through to the legacy path. A missing method instead throws, because
            // it is caught as a general ReflectiveOperationException.
            Class<?> eventClass = Class.forName("net.neoforged.neoforge.client.event.AddClientReloadListenersEvent");
            Class<?> idClass = Class.forName("net.minecraft.resources.Identifier");
            Method parse = idClass.getMethod("parse", String.class);
            // The id is parsed once here and reused every time the event fires.
            Object id = parse.invoke(null, "controlflex:client_reload");
            Method addListener = eventClass.getMethod("addListener", idClass, PreparableReloadListener.class);
            @SuppressWarnings("unchecked")
            Class<? extends Event> typedEvent = (Class<? extends Event>) eventClass;

            // The lambda only runs when the event is dispatched, so a reflective failure at that
            // point surfaces as a RuntimeException during dispatch, not during this call.
            modEventBus.addListener(typedEvent, event -> {
                try {
                    addListener.invoke(event, id, RELOAD_LISTENER);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Failed to register client reload listener", e);
                }
            });
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to wire AddClientReloadListenersEvent", e);
        }
    }

    private static boolean registerViaLegacyEvent(IEventBus modEventBus) {
        try {
            Class<?> eventClass = Class.forName("net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent");
            // The older event's register method takes only the listener, with no identifier.
            Method register = eventClass.getMethod("registerReloadListener", PreparableReloadListener.class);
            @SuppressWarnings("unchecked")
            Class<? extends Event> typedEvent = (Class<? extends Event>) eventClass;

            modEventBus.addListener(typedEvent, event -> {
                try {
                    register.invoke(event, RELOAD_LISTENER);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Failed to register client reload listener", e);
                }
            });
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to wire RegisterClientReloadListenersEvent", e);
        }
    }

    /**
     * Glyph resources are reloaded from the new manager first; then the row cache and the pinyin
     * index are cleared.
     */
    private static void onReload(ResourceManager resourceManager) {
        ClientGlyphResources.getInstance().reload(resourceManager);
        BindingPanelCache.invalidateAllRawRows();
        PinyinIndex.INSTANCE.invalidateAll();
    }
}
