package com.peldeto.controlflex.compat;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.settings.KeyBinding;

/**
 * Tracks which {@link KeyBinding}s the synthesizer last reported as down, so
 * synthetic presses can be told apart from real input. Thread-safe.
 */
public final class SyntheticKeyState {
    private SyntheticKeyState() {
    }

    /** Every {@link KeyBinding} last reported as down. */
    private static final Set<KeyBinding> DOWN =
            Collections.newSetFromMap(new ConcurrentHashMap<KeyBinding, Boolean>());

    /** Remember {@code down} for {@code binding}; a null binding is ignored. */
    public static void set(final KeyBinding binding, final boolean down) {
        if (binding == null) {
            return;
        }
        // A repeated down, or an up for a binding never reported down, changes nothing.
        if (down) {
            DOWN.add(binding);
        } else {
            DOWN.remove(binding);
        }
    }

    /** Whether {@code binding} was last reported as down. */
    public static boolean isDown(final KeyBinding binding) {
        return binding != null && DOWN.contains(binding);
    }

    /** Forget every reported binding. */
    public static void clear() {
        DOWN.clear();
    }

}
