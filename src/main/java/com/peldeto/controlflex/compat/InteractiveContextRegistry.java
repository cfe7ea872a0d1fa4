package com.peldeto.controlflex.compat;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Interactive contexts other mods open without a game screen (a menu drawn over the world that
 * wants the cursor). While one is in the foreground the binding engine runs its overlay phase;
 * the player backs out of the topmost one, or leaving the overlay phase drops them all.
 */
public final class InteractiveContextRegistry {

    private static final InteractiveContextRegistry INSTANCE = new InteractiveContextRegistry();

    /** Context names, topmost first. */
    private final Deque<String> contexts = new ArrayDeque<>();

    private InteractiveContextRegistry() {}

    public static InteractiveContextRegistry getInstance() {
        return INSTANCE;
    }

    /** Opens a context on top (a mod's entry point); its name is what the logs and stick memory show. */
    public void push(String context) {
        contexts.push(context);
    }

    /** Closes a context its mod has closed itself, wherever it is in the stack. */
    public void remove(String context) {
        contexts.remove(context);
    }

    public boolean hasForeground() {
        return !contexts.isEmpty();
    }

    /** The topmost context, closed; null when there is none. */
    public String popForeground() {
        return contexts.poll();
    }

    /** The topmost context, still open; null when there is none. */
    public String foreground() {
        return contexts.peek();
    }

    public int foregroundCount() {
        return contexts.size();
    }

    /** The overlay phase ended: no context outlives it. */
    public void onPhaseExit() {
        contexts.clear();
    }
}
