package com.peldeto.controlflex.platform;

import java.util.Locale;

/**
 * The operating system the game runs on, read once from the JVM. The cursor code needs it because
 * hiding the system cursor and replaying mouse events differ per system.
 */
public final class OS {

    private static final String NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    public static final boolean IS_WINDOWS = NAME.startsWith("windows");
    public static final boolean IS_MACOS = NAME.startsWith("mac");

    /**
     * A phone or tablet launcher (Pojav-style): the JVM reports Linux, so the launcher is told
     * apart by the Android runtime in the JVM's vendor string or by the environment such a
     * launcher sets for the game.
     */
    public static final boolean IS_MOBILE = NAME.contains("android")
            || System.getProperty("java.vendor", "").toLowerCase(Locale.ROOT).contains("android")
            || System.getenv("POJAV_NATIVEDIR") != null;

    private OS() {}
}
