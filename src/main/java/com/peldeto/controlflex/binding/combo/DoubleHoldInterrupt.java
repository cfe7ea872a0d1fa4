package com.peldeto.controlflex.binding.combo;

import com.peldeto.controlflex.binding.ActionBinding;
import com.peldeto.controlflex.binding.TriggerMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * A DOUBLE_HOLD binding whose second press lands this tick takes the gesture over: the same
 * press must not also fire a PRESS of another action on any of its buttons (e.g. sneak on B
 * with sprint on double-hold B would otherwise sneak and sprint at once).
 */
public final class DoubleHoldInterrupt {

    private DoubleHoldInterrupt() {}

    /**
     * Removes this tick's PRESS events of every action sharing a button with a DOUBLE_HOLD
     * action that emitted DOUBLE_PRESS in the same tick.
     */
    public static void apply(List<RecordingEventSink.Emission> emissions,
                             Function<String, ActionBinding> bindingLookup) {
        Set<String> takers = new HashSet<>();
        Set<String> buttons = new HashSet<>();
        for (RecordingEventSink.Emission e : emissions) {
            if (!e.events().contains(Event.DOUBLE_PRESS)) continue;
            ActionBinding b = bindingLookup.apply(e.actionId());
            if (b.getTriggerMode() == TriggerMode.DOUBLE_HOLD) {
                takers.add(e.actionId());
                buttons.addAll(b.getControllerButtons());
            }
        }
        if (takers.isEmpty()) return;
        for (RecordingEventSink.Emission e : emissions) {
            if (takers.contains(e.actionId())) continue;
            for (String button : bindingLookup.apply(e.actionId()).getControllerButtons()) {
                if (buttons.contains(button)) {
                    e.events().removeIf(ev -> ev == Event.PRESS);
                    break;
                }
            }
        }
    }
}
