package net.neoforged.neoforge.client.event;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the loader's event that collects client reload listeners by id. */
public class AddClientReloadListenersEvent extends Event {
    private final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();

    /**
     * Listeners run in insertion order here, while the real event sorts them by dependencies
     * declared between ids.
     */
    public void addListener(Identifier id, PreparableReloadListener listener) { listeners.put(id, listener); }

    public Map<Identifier, PreparableReloadListener> listeners() { return listeners; }
}
