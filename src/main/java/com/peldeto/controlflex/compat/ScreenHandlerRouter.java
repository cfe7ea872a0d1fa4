package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Tells the code that handles a particular screen class (another mod's compat part, or a mod
 * offering actions on its screen) when a screen of that class comes to the foreground, so it can
 * set itself up for that screen before the controller acts on it.
 */
public final class ScreenHandlerRouter {

    private static final ScreenHandlerRouter INSTANCE = new ScreenHandlerRouter();

    /** Screen class name (runtime name) to its handlers, in registration order. */
    private final Map<String, List<Consumer<String>>> handlers = new HashMap<>();

    private ScreenHandlerRouter() {}

    public static ScreenHandlerRouter get() {
        return INSTANCE;
    }

    /** Runs {@code handler} with the class name each time a screen of that class opens. */
    public void register(String screenClass, Consumer<String> handler) {
        handlers.computeIfAbsent(screenClass, k -> new ArrayList<>()).add(handler);
    }

    /** A screen of this class (runtime name) was just opened. */
    public void onForeground(String screenClassName) {
        List<Consumer<String>> forClass = handlers.get(screenClassName);
        if (forClass == null) return;
        for (Consumer<String> handler : forClass) {
            try {
                handler.accept(screenClassName);
            } catch (RuntimeException e) {
                // Another mod's fault must not stop the controller's tick.
                ControlFlexLogger.warn("[ScreenHandlerRouter] handler for " + screenClassName + " failed", e);
            }
        }
    }
}
