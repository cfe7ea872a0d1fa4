package com.peldeto.controlflex.binding.combo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a tick's emissions instead of acting on them, so they can be rewritten (see
 * {@link DoubleHoldInterrupt}) before {@link #replay} hands them to the real sink.
 */
public final class RecordingEventSink implements EventSink {

    /** One action's events of one tick; the list is mutable so it can be rewritten. */
    public record Emission(String actionId, List<Event> events) {}

    private final List<Emission> emissions = new ArrayList<>();

    @Override
    public void accept(String actionId, List<Event> events) {
        emissions.add(new Emission(actionId, new ArrayList<>(events)));
    }

    public List<Emission> emissions() {
        return emissions;
    }

    /** Hands every emission still carrying events to {@code sink}, in recorded order. */
    public void replay(EventSink sink) {
        for (Emission e : emissions) {
            if (!e.events().isEmpty()) sink.accept(e.actionId(), e.events());
        }
    }
}
