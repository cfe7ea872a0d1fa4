package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.api.ActionLayer;
import com.peldeto.controlflex.binding.ActionBinding;
import com.peldeto.controlflex.binding.BindingMapper;
import com.peldeto.controlflex.binding.combo.Event;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.List;

/**
 * Performs registered actions ({@link RegisteredActionRegistry}): the binding engine passes on
 * the combo events of their bindings, and this hands the registering mod's handler the ones the
 * binding's trigger mode acts on, while the action's screen has the focus.
 */
public final class RegisteredActionDispatcher {

    /** What a mod registers to perform its action. */
    @FunctionalInterface
    public interface Handler {
        /**
         * One event of the action's binding: the trigger event (PRESS for a press binding, TAP
         * for a tap, ...), then HOLD while a held binding stays down, then RELEASE; DESTROY when
         * the engine drops the combo mid-way.
         */
        void onEvent(String actionId, Event event, String screenClass);
    }

    private static final RegisteredActionDispatcher INSTANCE = new RegisteredActionDispatcher();

    private RegisteredActionDispatcher() {}

    public static RegisteredActionDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the events to the action's handler. An action of another layer or screen than the
     * focused one gets only the events that end it (RELEASE, DESTROY), so a hold begun on its
     * screen still ends after the focus moved.
     */
    public void onEvents(String actionId, ActionBinding binding, List<Event> events,
                         ActionLayer layer, String focusedClass) {
        RegisteredActionRegistry.Registration registration =
                RegisteredActionRegistry.getInstance().get(actionId);
        if (registration == null || binding == null || !binding.isBound()) return;
        boolean focused = registration.layer == layer
                && registration.screenClass.equals(focusedClass);
        for (Event event : events) {
            boolean ending = event == Event.RELEASE || event == Event.DESTROY;
            // The trigger mode's events, as the engine's own actions take them; DESTROY always.
            boolean acts = event == Event.DESTROY || BindingMapper.matchesTriggerMode(binding.getTriggerMode(), event);
            if (!(focused || ending) || !acts) continue;
            try {
                registration.handler.onEvent(actionId, event, registration.screenClass);
            } catch (RuntimeException e) {
                // Another mod's fault must not stop this tick's input.
                ControlFlexLogger.warn("[RegisteredAction] handler of " + actionId + " failed on " + event, e);
            }
        }
    }
}
