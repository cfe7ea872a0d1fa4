package com.peldeto.controlflex.launch;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Forwards tweak callbacks to the Mixin bootstrap found on the launch class path, via reflection,
 * and records the outcome in system properties.
 *
 * <p>If no bootstrap is found, the shim records {@link TweakState#ABSENT} and takes this jar off
 * FML's ignored-mod list so the mod can still load and report the problem at startup.
 *
 * <p>No {@code org.spongepowered.asm.*} class is referenced directly in this file, so the shim
 * resolves at launch without any provider present.
 */
public final class MixinTweakShim {

    public static final String BOOTSTRAP_CLASS = "org.spongepowered.asm.launch.MixinBootstrap";

    /** System property recording how {@code acceptOptions} resolved. */
    public static final String STATE_PROPERTY = "controlflex.mixin.tweak";
    /** System property carrying a human-readable reason, for log lines and reports. */
    public static final String DETAIL_PROPERTY = "controlflex.mixin.tweak.detail";

    /** Forge's coremod manager, which holds the ignored-mod list. */
    public static final String FORGE_COREMOD_MANAGER = "net.minecraftforge.fml.relauncher.CoreModManager";

    /** Outcome of the last {@link #acceptOptions} decision. */
    public enum TweakState {
        /** No Mixin provider was on the launch class path. Recorded instead of crashing. */
        ABSENT,
        /** A Mixin provider was found and its bootstrap was started and initialised. */
        DELEGATED,
        /** A provider was found but its start or init step failed. */
        START_FAILED,
        /** {@code acceptOptions} has not run, or the recorded state is unreadable. */
        NOT_PROBED
    }

    private MixinTweakShim() {}

    /** Bootstrap class this shim forwards to. */
    private static String bootstrapClassName = BOOTSTRAP_CLASS;

    /**
     * Set on the first acceptOptions call and never cleared outside the test seam.
     */
    private static boolean started;
    /**
     * True only after both start and init succeeded; it gates the inject and launch-target calls.
     */
    private static boolean delegated;

    /** Set the bootstrap class to forward to; {@code null} restores the default. */
    public static void bindBootstrap(final String className) {
        // Affects only later lookups; once acceptOptions has run, only inject and getLaunchTarget
        // see the new name.
        bootstrapClassName = className == null ? BOOTSTRAP_CLASS : className;
    }

    /** Test seam: make the next {@link #acceptOptions} call decide from a clean slate. */
    static void resetForTest() {
        started = false;
        delegated = false;
        bootstrapClassName = BOOTSTRAP_CLASS;
        System.clearProperty(STATE_PROPERTY);
        System.clearProperty(DETAIL_PROPERTY);
    }

    /**
     * Whether the bootstrap class is loadable from this loader.
     */
    public static boolean isBootstrapVisible(final ClassLoader loader) {
        return resolve(loader) != null;
    }

    /** How the last {@link #acceptOptions} call went, as recorded in the system properties. */
    public static TweakState currentState() {
        // System properties are JVM-wide, so a copy of this class under another class loader reads
        // the same record.
        final String value = System.getProperty(STATE_PROPERTY);
        if (value == null || value.isEmpty()) {
            return TweakState.NOT_PROBED;
        }
        try {
            // valueOf is exact and case-sensitive; any other text reads as NOT_PROBED.
            return TweakState.valueOf(value);
        } catch (IllegalArgumentException unknown) {
            return TweakState.NOT_PROBED;
        }
    }

    /** The human-readable reason recorded by {@link #acceptOptions}; empty before it has run. */
    public static String detail() {
        final String value = System.getProperty(DETAIL_PROPERTY);
        return value == null ? "" : value;
    }

    public static void logIdentity() {
        out("Mixin tweaker shim is active (no provider's MixinTweaker won the classpath)");
    }

    public static void acceptOptions(final List<String> args, final ClassLoader loader) {
        if (started) {
            // Only the first call decides.
            return;
        }
        // Set before any work, so a failed or throwing attempt is never retried.
        started = true;

        final Class<?> bootstrap = resolve(loader);
        if (bootstrap == null) {
            // No provider: record that, and take this jar off FML's ignored list so the mod can
            // load and report it at startup.
            unignoreOwnJar(loader);
            publish(TweakState.ABSENT, "no " + BOOTSTRAP_CLASS + " on the launch class path");
            out("no Mixin provider found (" + BOOTSTRAP_CLASS + " is not loadable); the mod "
                    + "will report this at startup instead of the launcher dying with a stack trace");
            return;
        }

        // A failed start skips doInit entirely; both failures record the same START_FAILED state.
        final String startError = start(bootstrap);
        if (startError != null) {
            publish(TweakState.START_FAILED, startError);
            out(BOOTSTRAP_CLASS + ".start() failed: " + startError);
            return;
        }
        final String initError = doInit(bootstrap, args);
        if (initError != null) {
            publish(TweakState.START_FAILED, initError);
            out(BOOTSTRAP_CLASS + ".doInit() failed: " + initError);
            return;
        }

        // Set only on full success, so the later hooks stay inert after any failure.
        delegated = true;
        final String version = version(bootstrap);
        final String location = location(bootstrap);
        publish(TweakState.DELEGATED, "delegated to Mixin " + version + " from " + location);
        out("delegating to the instance's own Mixin " + version + " (" + location + ")");
    }

    public static void injectIntoClassLoader(final ClassLoader loader) {
        if (!delegated) {
            // Nothing was started, so there is no platform manager to inject.
            return;
        }
        final Class<?> bootstrap = resolve(loader);
        if (bootstrap == null) {
            return;
        }
        // findDeclared sees only methods declared on the bootstrap class itself, not inherited
        // ones.
        if (invokeStatic(bootstrap, "inject")) {
            return;
        }
        // Fall back to the platform manager's own inject().
        final Object platform = platform(bootstrap);
        // Looked up on the platform object's runtime class, again without inherited methods.
        if (platform != null && invoke(platform, "inject")) {
            return;
        }
        out("MixinBootstrap.inject() was not callable; the platform manager was not injected");
    }

    public static String getLaunchTarget(final ClassLoader loader) {
        if (!delegated) {
            return null;
        }
        final Class<?> bootstrap = resolve(loader);
        final Object platform = bootstrap == null ? null : platform(bootstrap);
        if (platform == null) {
            return null;
        }
        try {
            final Method target = platform.getClass().getMethod("getLaunchTarget");
            final Object value = target.invoke(platform);
            // Any non-null result is turned into its string form.
            return value == null ? null : String.valueOf(value);
        } catch (final Throwable unreachable) {
            out("could not read the platform launch target: " + unreachable);
            return null;
        }
    }

    /**
     * Remove this jar from FML's ignored-mod list so the mod loads and can report the missing
     * provider.
     */
    private static void unignoreOwnJar(final ClassLoader loader) {
        final String jarName = ownJarName();
        if (jarName == null) {
            out("not running from a jar, so there is nothing to remove from FML's ignored-mod list");
            return;
        }
        try {
            // A null loader falls back to this class's loader, as in resolve.
            final ClassLoader probe = loader != null ? loader : MixinTweakShim.class.getClassLoader();
            // Looked up without initialising the class.
            final Class<?> manager = Class.forName(FORGE_COREMOD_MANAGER, false, probe);
            final Object ignored = manager.getMethod("getIgnoredMods").invoke(null);
            // A result that is not a List counts as nothing removed.
            final boolean removed = dropIgnoredEntry(ignored instanceof List ? (List<?>) ignored : null, jarName);
            if (removed) {
                out("FML had marked " + jarName + " as a 'known library' because its manifest declares"
                        + " TweakClass; removed that mark so the mod loads and can explain itself");
            } else {
                out("FML's ignored-mod list did not contain " + jarName + "; nothing to undo");
            }
        } catch (final Throwable unavailable) {
            out("could not remove " + jarName + " from FML's ignored-mod list (" + describe(unavailable)
                    + "); the mod may not load, so the startup error screen may not appear");
        }
    }

    /** This jar's file name, or {@code null} when the classes are not running from a file. */
    static String ownJarName() {
        try {
            final java.security.CodeSource source = MixinTweakShim.class.getProtectionDomain().getCodeSource();
            if (source == null || source.getLocation() == null) {
                return null;
            }
            final java.io.File file = new java.io.File(source.getLocation().toURI());
            // A directory, as when the classes run unpacked, yields null, so nothing is removed.
            return file.isFile() ? file.getName() : null;
        } catch (final Throwable unavailable) {
            return null;
        }
    }

    /**
     * Remove {@code jarName} from FML's ignored-mod list, by exact match.
     *
     * @return whether anything was removed
     */
    static boolean dropIgnoredEntry(final List<?> ignored, final String jarName) {
        if (ignored == null || jarName == null || jarName.isEmpty()) {
            return false;
        }
        // remove(Object) drops only the first equal entry; the match is exact and case-sensitive.
        return ignored.remove(jarName);
    }

    // --- Reflective access to the resident bootstrap --------------------------------------------

    /** Resolved with the provided loader, falling back to this class's loader. */
    private static Class<?> resolve(final ClassLoader loader) {
        final ClassLoader probe = loader != null ? loader : MixinTweakShim.class.getClassLoader();
        try {
            // initialize is false, so probing does not run the bootstrap's static setup; any
            // failure, not just ClassNotFoundException, reads as absent.
            return Class.forName(bootstrapClassName, false, probe);
        } catch (final Throwable absent) {
            return null;
        }
    }

    /**
     * Call the bootstrap's {@code start()}, or {@code init()} when it has none.
     *
     * @return {@code null} on success, otherwise the reason for the failure
     */
    private static String start(final Class<?> bootstrap) {
        final Method start = findDeclared(bootstrap, "start");
        if (start == null) {
            // Without start(), init() stands in for it.
            return invokeInit(bootstrap);
        }
        try {
            final Object ok = start.invoke(null);
            // Only an explicit false is a failure; a void or non-Boolean result counts as success.
            if (ok instanceof Boolean && !((Boolean) ok)) {
                return "start() returned false";
            }
            return null;
        } catch (final Throwable failed) {
            return describe(failed);
        }
    }

    /** Fallback for bootstraps without {@code start()}. */
    private static String invokeInit(final Class<?> bootstrap) {
        try {
            bootstrap.getMethod("init").invoke(null);
            return null;
        } catch (final Throwable failed) {
            return "neither start() nor init() could be called: " + describe(failed);
        }
    }

    /**
     * Pass the launch arguments to the bootstrap's {@code doInit(List)}; one without it is left as
     * the start step left it.
     */
    private static String doInit(final Class<?> bootstrap, final List<String> args) {
        final Method doInit = findDeclared(bootstrap, "doInit", List.class);
        if (doInit == null) {
            // Mixin 0.8 takes the arguments as CommandLineOptions (built by its ofArgs(List)); its
            // init() would find the subsystem started already and skip the platform's prepare.
            for (final Method candidate : bootstrap.getDeclaredMethods()) {
                if (candidate.getName().equals("doInit") && candidate.getParameterCount() == 1) {
                    try {
                        candidate.setAccessible(true);
                        candidate.invoke(null, candidate.getParameterTypes()[0].getMethod("ofArgs", List.class).invoke(null, args));
                        return null;
                    } catch (final Throwable failed) {
                        return "doInit() failed: " + describe(failed);
                    }
                }
            }
            // Without doInit(List), the launch arguments are not passed on; the start step's
            // start() or init() has already started the bootstrap, so init() is not run again.
            return null;
        }
        try {
            doInit.invoke(null, args);
            return null;
        } catch (final Throwable failed) {
            return "doInit() failed: " + describe(failed);
        }
    }

    /** The bootstrap's platform manager, read anew each time, or {@code null}. */
    private static Object platform(final Class<?> bootstrap) {
        try {
            return bootstrap.getMethod("getPlatform").invoke(null);
        } catch (final Throwable unreachable) {
            return null;
        }
    }

    private static boolean invokeStatic(final Class<?> owner, final String name) {
        final Method method = findDeclared(owner, name);
        if (method == null) {
            return false;
        }
        try {
            method.invoke(null);
            return true;
        } catch (final Throwable unreachable) {
            return false;
        }
    }

    private static Method findDeclared(final Class<?> owner, final String name, final Class<?>... params) {
        try {
            final Method method = owner.getDeclaredMethod(name, params);
            // Lets non-public methods be called; if that is refused, the method counts as absent.
            method.setAccessible(true);
            return method;
        } catch (final Throwable absent) {
            return null;
        }
    }

    private static boolean invoke(final Object owner, final String name) {
        try {
            final Method method = owner.getClass().getDeclaredMethod(name);
            method.setAccessible(true);
            method.invoke(owner);
            return true;
        } catch (final Throwable unreachable) {
            return false;
        }
    }

    private static String version(final Class<?> bootstrap) {
        try {
            // getField finds public fields only; a missing or unreadable field reports "unknown".
            final java.lang.reflect.Field field = bootstrap.getField("VERSION");
            final Object value = field.get(null);
            return value == null ? "unknown" : String.valueOf(value);
        } catch (final Throwable absent) {
            return "unknown";
        }
    }

    private static String location(final Class<?> bootstrap) {
        try {
            final java.security.CodeSource source = bootstrap.getProtectionDomain().getCodeSource();
            return source == null || source.getLocation() == null ? "unknown" : String.valueOf(source.getLocation());
        } catch (final Throwable absent) {
            return "unknown";
        }
    }

    private static String describe(final Throwable failure) {
        // Unwrap reflection's own exception so the reason names the real cause.
        Throwable cause = failure;
        // Unwraps only through chained InvocationTargetExceptions, and stops at a wrapper with no
        // cause.
        while (cause.getCause() != null && cause.getClass().getName().endsWith("InvocationTargetException")) {
            cause = cause.getCause();
        }
        final String message = cause.getMessage();
        // Example: "java.lang.IllegalStateException: boom", or the bare class name when there is
        // no message.
        return cause.getClass().getName() + (message == null ? "" : ": " + message);
    }

    private static void publish(final TweakState state, final String detail) {
        try {
            System.setProperty(STATE_PROPERTY, state.name());
            // System.setProperty rejects a null value, so a null detail is stored as empty.
            System.setProperty(DETAIL_PROPERTY, detail == null ? "" : detail);
        } catch (final SecurityException ignored) {
            // A restricted JVM loses the record, not the launch.
        }
    }

    private static void out(final String line) {
        System.out.println("[ControlFlex] " + line);
    }
}
