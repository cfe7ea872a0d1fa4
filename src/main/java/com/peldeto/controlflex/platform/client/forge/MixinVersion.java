package com.peldeto.controlflex.platform.client.forge;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The running MixinBootstrap / Mixin engine version, compared semantically against
 * {@link #MIN_SUPPORTED}. All reflection is lazy and swallows any throwable.
 */
public final class MixinVersion {

    /** Minimum supported MixinBootstrap version. */
    public static final String MIN_SUPPORTED = "0.7.10";

    private static final String BOOTSTRAP = "org.spongepowered.asm.launch.MixinBootstrap";
    private static final String ENVIRONMENT = "org.spongepowered.asm.mixin.MixinEnvironment";

    private MixinVersion() {
    }

    /**
     * The version string of the loaded Mixin engine, or {@code null} when no engine is
     * reachable. Reads MixinBootstrap's public {@code VERSION} field when present;
     * otherwise derives {@code MixinEnvironment.getVersion()} from the current
     * environment; otherwise {@code null}. Never throws.
     */
    public static String read(ClassLoader loader) {
        ClassLoader probe = (loader != null) ? loader : MixinVersion.class.getClassLoader();

        String version = bootstrapVersion(probe);
        if (version != null) {
            return version;
        }
        return environmentVersion(probe);
    }

    /**
     * {@code true} only when {@code version} parses as a version strictly below {@code floor}.
     * Any missing / unparseable operand is treated as "not provably below" and returns
     * {@code false}.
     */
    public static boolean isBelow(String version, String floor) {
        int[] left = parse(version);
        int[] right = parse(floor);
        if (left == null || right == null) {
            return false;
        }
        // Missing trailing segments count as 0, and segments compare as numbers. So "0.7" equals
        // "0.7.0", "0.7" is below "0.7.10", and "0.7.9" is below "0.7.10".
        int len = Math.max(left.length, right.length);
        for (int i = 0; i < len; i++) {
            int ai = i < left.length ? left[i] : 0;
            int bi = i < right.length ? right[i] : 0;
            if (ai != bi) {
                return ai < bi;
            }
        }
        return false; // equal -> not below
    }

    private static String bootstrapVersion(ClassLoader loader) {
        try {
            // initialize = false looks the class up without running its static initializers.
            Class<?> cls = Class.forName(BOOTSTRAP, false, loader);
            Field f = cls.getField("VERSION");
            Object v = f.get(null);
            return v == null ? null : String.valueOf(v);
        } catch (Throwable ignored) {
            return null;
        }
    }

    private static String environmentVersion(ClassLoader loader) {
        try {
            Class<?> cls = Class.forName(ENVIRONMENT, false, loader);
            Method current = cls.getMethod("getCurrentEnvironment");
            Object env = current.invoke(null);
            if (env == null) {
                return null;
            }
            // The method is looked up on the environment class and invoked on the current instance
            // returned above.
            Method getVersion = cls.getMethod("getVersion");
            Object v = getVersion.invoke(env);
            return v == null ? null : String.valueOf(v);
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Leading numeric part of each dotted segment, tolerating suffixes ({@code 0.7.10-SNAPSHOT} → 0,7,10). */
    private static int[] parse(String v) {
        if (v == null || v.isEmpty()) {
            return null;
        }
        // split drops trailing empty segments, so "1.2." parses as 1,2. A leading dot (".7") gives
        // an empty first segment, which is rejected below.
        String[] parts = v.split("\\.");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            int end = 0;
            while (end < part.length() && Character.isDigit(part.charAt(end))) {
                end++;
            }
            if (end == 0) {
                // No leading digits at all (e.g. "n1") -> unparseable.
                return null;
            }
            try {
                // A digit run too long for an int throws here and makes the whole string
                // unparseable.
                out[i] = Integer.parseInt(part.substring(0, end));
            } catch (NumberFormatException nfe) {
                return null;
            }
        }
        return out;
    }
}
