package com.peldeto.controlflex.binding.combo;

import java.util.List;

/** Receives one tick's events for one action, in the order they happened. */
@FunctionalInterface
public interface EventSink {
    void accept(String actionId, List<Event> events);
}
