package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** One-shot warning broker for MouseHandlerAccess's unavailable injection methods. */
final class MouseHandlerAccessSupport {

    /**
     * Synchronized so two concurrent first calls cannot both pass add(). Keyed by label text, so
     * each distinct label warns once.
     */
    private static final Set<String> WARNED = Collections.synchronizedSet(new HashSet<String>());

    private MouseHandlerAccessSupport() {
    }

    /** Warn exactly once per {@code what} per session. */
    static void warnUnavailable(final String what) {
        if (!WARNED.add(what)) {
            return;
        }
        ControlFlexLogger.logWarning("[MouseHandlerAccess] " + what
                + " is unavailable on MC 1.12.2 (no GLFW callback to invoke)."
                + " This warning is printed once per session.");
    }
}
