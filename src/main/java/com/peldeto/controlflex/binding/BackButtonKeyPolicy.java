package com.peldeto.controlflex.binding;

import java.util.Set;

/**
 * The keyboard keys polled as binding buttons even when no binding names them yet: Escape, the
 * key a phone's back button arrives as on mobile launchers, so it can be bound like a pad button.
 */
public final class BackButtonKeyPolicy {

    private static final BackButtonKeyPolicy INSTANCE = new BackButtonKeyPolicy();
    private static final int GLFW_KEY_ESCAPE = 256;

    private final Set<String> allowed = Set.of(BindingKeyboardIds.idOf(GLFW_KEY_ESCAPE));

    private BackButtonKeyPolicy() {}

    public static BackButtonKeyPolicy get() {
        return INSTANCE;
    }

    public Set<String> allowedKeyboardIds() {
        return allowed;
    }
}
