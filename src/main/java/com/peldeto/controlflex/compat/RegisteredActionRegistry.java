package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.api.ActionLayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Actions other mods offer on their screens: an id ("modid:name", the form that marks it as
 * theirs and lets a saved binding outlive them, see {@link ModCompatManager#isStaleDynamicAction}),
 * the layer and screen class it belongs to, and the handler that performs it. The player binds
 * them like the mod's own actions; the binding engine offers those of the focused screen and
 * {@link RegisteredActionDispatcher} hands their events to the handler.
 */
public final class RegisteredActionRegistry {

    private static final RegisteredActionRegistry INSTANCE = new RegisteredActionRegistry();

    /** One action another mod offers. */
    static final class Registration {
        final ActionLayer layer;
        final String screenClass;
        final RegisteredActionDispatcher.Handler handler;

        Registration(ActionLayer layer, String screenClass, RegisteredActionDispatcher.Handler handler) {
            this.layer = layer;
            this.screenClass = screenClass;
            this.handler = handler;
        }
    }

    /** In registration order, so the candidates of a screen come in a stable order. */
    private final Map<String, Registration> registrations = new LinkedHashMap<>();
    /**
     * Changes wait here for the next tick: mods may register from any thread, and the binding
     * engine walks the registrations while it dispatches, so the set only changes between ticks.
     */
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    private RegisteredActionRegistry() {}

    public static RegisteredActionRegistry getInstance() {
        return INSTANCE;
    }

    /** Offers (or replaces) an action on a screen class, from the next tick on. */
    public void register(String actionId, ActionLayer layer, String screenClass,
                         RegisteredActionDispatcher.Handler handler) {
        Registration registration = new Registration(layer, screenClass, handler);
        pending.add(() -> registrations.put(actionId, registration));
    }

    /** Withdraws an action from the next tick on; a binding the player gave it is kept. */
    public void unregister(String actionId) {
        pending.add(() -> registrations.remove(actionId));
    }

    /** Applies the changes made since the last tick; called first thing each client tick. */
    public void advanceTick() {
        Runnable change;
        while ((change = pending.poll()) != null) {
            change.run();
        }
    }

    public boolean isRegistered(String actionId) {
        return registrations.containsKey(actionId);
    }

    /** The ids offered on this layer for this screen class, in registration order. */
    public Iterable<String> registeredFor(ActionLayer layer, String screenClass) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Registration> entry : registrations.entrySet()) {
            Registration registration = entry.getValue();
            if (registration.layer == layer && registration.screenClass.equals(screenClass)) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    Registration get(String actionId) {
        return registrations.get(actionId);
    }
}
