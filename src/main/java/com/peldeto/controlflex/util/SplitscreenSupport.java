package com.peldeto.controlflex.util;

/**
 * Splitscreen play: several game instances share one display, each driven by its own
 * controller, and a splitscreen launcher starts each with {@code -Dcontrolflex.splitscreen=true}.
 * Only one of those windows can hold the system focus, so window focus and mouse grab say nothing
 * about which instance the player is looking at; the binding engine then decides its overlay
 * phase from the screen history instead.
 */
public final class SplitscreenSupport {

    /** The system property a splitscreen launcher sets on each instance. */
    public static final String PROPERTY = "controlflex.splitscreen";

    private SplitscreenSupport() {}

    public static boolean enabled() {
        return Boolean.getBoolean(PROPERTY);
    }
}
