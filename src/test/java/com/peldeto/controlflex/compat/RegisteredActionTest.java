/*
 * Exercises the shared RegisteredActionRegistry and RegisteredActionDispatcher singletons. It
 * checks that a registration counts only after advanceTick, that lookups go by layer and screen
 * class, how ModCompatManager flags stale dynamic actions, and which trigger events reach a
 * handler. Because both objects are singletons, each test unregisters its ids and advances a tick
 * afterwards.
 */
package com.peldeto.controlflex.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.api.ActionLayer;
import com.peldeto.controlflex.binding.ActionBinding;
import com.peldeto.controlflex.binding.TriggerMode;
import com.peldeto.controlflex.binding.combo.Event;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Actions other mods register: when they count, where they apply, what reaches their handler. */
class RegisteredActionTest {

    private final RegisteredActionRegistry registry = RegisteredActionRegistry.getInstance();
    /**
     * The handler's record of calls, each one written as "event@screen".
     */
    private final List<String> seen = new ArrayList<>();

    @AfterEach
    void unregister() {
        registry.unregister("mod:next");
        registry.unregister("mod:zoom");
        // Advances a tick after unregistering both ids, the same step a registration needs before
        // it counts.
        registry.advanceTick();
    }

    @Test
    void registrationsCountFromTheNextTickOnTheirScreenOnly() {
        ModCompatManager compat = ModCompatManagerTest.manager("{}");
        registry.register("mod:next", ActionLayer.SCREEN, "a.Book", (id, e, screen) -> { });
        assertFalse(registry.isRegistered("mod:next"), "not before the tick");
        // Until the tick, the action is unknown, so a kept binding for it is reported as stale.
        assertTrue(compat.isStaleDynamicAction("mod:next"), "a kept binding of an absent action is stale");

        registry.advanceTick();
        assertTrue(registry.isRegistered("mod:next"));
        assertFalse(compat.isStaleDynamicAction("mod:next"));
        // "jump" is not a registered action, yet it is still not stale.
        assertFalse(compat.isStaleDynamicAction("jump"), "the mod's own actions are never stale");
        assertEquals(List.of("mod:next"), registry.registeredFor(ActionLayer.SCREEN, "a.Book"));
        assertFalse(registry.registeredFor(ActionLayer.SCREEN, "a.Other").iterator().hasNext());
    }

    @Test
    void theHandlerGetsItsTriggerModesEventsAndOnlyTheEndingOnesOffItsScreen() {
        registry.register("mod:zoom", ActionLayer.SCREEN, "a.Book", (id, e, screen) -> seen.add(e + "@" + screen));
        registry.advanceTick();
        RegisteredActionDispatcher dispatcher = RegisteredActionDispatcher.getInstance();
        ActionBinding hold = new ActionBinding("mod:zoom", List.of("buttonX"), TriggerMode.HOLD);

        // The binding is HOLD, so PRESS passes and TAP is dropped.
        dispatcher.onEvents("mod:zoom", hold, List.of(Event.PRESS, Event.TAP), ActionLayer.SCREEN, "a.Book");
        // Off the registered screen, HOLD is dropped.
        dispatcher.onEvents("mod:zoom", hold, List.of(Event.HOLD), ActionLayer.SCREEN, "a.Other");
        // RELEASE still passes off the screen, and the handler receives it as a.Book, the
        // registered screen, not a.Other.
        dispatcher.onEvents("mod:zoom", hold, List.of(Event.RELEASE), ActionLayer.SCREEN, "a.Other");
        // A TAP binding keeps only TAP; its PRESS is dropped.
        dispatcher.onEvents("mod:zoom", new ActionBinding("mod:zoom", List.of("buttonX"), TriggerMode.TAP),
                List.of(Event.PRESS, Event.TAP), ActionLayer.SCREEN, "a.Book");

        assertEquals(List.of("PRESS@a.Book", "RELEASE@a.Book", "TAP@a.Book"), seen);
    }
}
