package com.peldeto.controlflex.input;

/**
 * Marks keyboard and mouse events the mod synthesises, so hooks that watch the real devices
 * (for instance the switch to keyboard-and-mouse UI on a physical click) can tell them apart.
 * Injections happen on the client thread and may nest.
 */
public final class VirtualKbmInjector {

    private static int depth;

    private VirtualKbmInjector() {}

    /** Runs the injection with {@link #isInjecting()} true for its duration. */
    public static void runInjected(Runnable injection) {
        depth++;
        try {
            injection.run();
        } finally {
            depth--;
        }
    }

    /** Whether a synthesised event is being delivered right now. */
    public static boolean isInjecting() {
        return depth > 0;
    }
}
