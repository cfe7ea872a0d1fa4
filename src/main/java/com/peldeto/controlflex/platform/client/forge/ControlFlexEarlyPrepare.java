package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Runs Mixin's {@code onSelect()} and {@code prepare()} on ControlFlex's own
 * configs before the first game class loads.
 *
 * <p>Everything is reached by reflection. The pass only acts when our configs
 * are registered, their config objects declare a no-argument {@code prepare()},
 * and the Mixin platform reports that it has already injected; otherwise
 * preparation is left to the engine. Failures are logged, never thrown.
 */
final class ControlFlexEarlyPrepare {

    /** The mixin configs this mod ships. */
    private static final Set<String> OUR_CONFIGS = new HashSet<>(Arrays.asList(
        "controlflex.mixins.json",
        "controlflex-screen.mixins.json",
        "controlflex-platform.forge.mixins.json",
        "controlflex-extras.mixins.json",
        "controlflex-legacy-hosts.mixins.json"
    ));

    private ControlFlexEarlyPrepare() {}

    /**
     * Always returns normally; each early return logs why the pass was skipped.
     */
    static void run() {
        try {
            ClassLoader loader = ControlFlexEarlyPrepare.class.getClassLoader();
            // Passing false only locates Mixins without running its static initialiser, and uses
            // this class's own loader.
            Class<?> mixinsClass = Class.forName("org.spongepowered.asm.mixin.Mixins", false, loader);

            // Collect our registered configs and, where the wrapper has a get(),
            // the config object it wraps; the wrapped object is what gets prepared.
            List<Object> pendingRaw = new ArrayList<Object>();
            List<Object> pendingMapped = new ArrayList<Object>();
            // Configs outside OUR_CONFIGS, including other mods' configs, are left untouched.
            for (Object config : (Set<?>) mixinsClass.getMethod("getConfigs").invoke(null)) {
                String name = (String) config.getClass().getMethod("getName").invoke(config);
                if (!OUR_CONFIGS.contains(name)) {
                    continue;
                }
                pendingMapped.add(config);
                try {
                    // getDeclaredMethod sees only methods declared on the wrapper's exact class,
                    // not inherited ones.
                    Method get = config.getClass().getDeclaredMethod("get");
                    get.setAccessible(true);
                    pendingRaw.add(get.invoke(config));
                } catch (NoSuchMethodException ignored) {
                    // No wrapped config to prepare.
                }
            }

            // With no wrappers of ours, pendingRaw is empty as well, so there is nothing to
            // prepare.
            if (pendingMapped.isEmpty()) {
                ControlFlexLogger.logInfo("[ControlFlex] early mixin prepare: our configs are not registered yet; leaving preparation to the engine.");
                return;
            }

            // The Mixin line is read off the actual config objects: only a
            // no-argument prepare() makes this pass necessary.
            int withPrepare = 0;
            for (Object config : pendingRaw) {
                try {
                    // Only a no-argument prepare() matches; a prepare(Extensions) overload throws
                    // NoSuchMethodException here.
                    config.getClass().getDeclaredMethod("prepare");
                    withPrepare++;
                } catch (NoSuchMethodException noPrepare) {
                    // no no-argument prepare() on this config
                }
            }
            // This also covers an empty pendingRaw, where no wrapper had a get().
            if (withPrepare == 0) {
                ControlFlexLogger.logInfo("[ControlFlex] early mixin prepare: not needed on this Mixin line ("
                    + pendingRaw.size() + " config(s) declare prepare(Extensions) or no prepare).");
                return;
            }

            Class<?> bootstrapClass = Class.forName("org.spongepowered.asm.launch.MixinBootstrap", false, loader);
            Object platform = bootstrapClass.getMethod("getPlatform").invoke(null);
            // The field is read off the platform's concrete class. If it is missing, the pass ends
            // in the outer catch with a warning.
            Field injectedField = platform.getClass().getDeclaredField("injected");
            injectedField.setAccessible(true);
            if (!injectedField.getBoolean(platform)) {
                ControlFlexLogger.logInfo("[ControlFlex] early mixin prepare: MixinTweaker has not injected yet; leaving preparation to the engine.");
                return;
            }

            // onSelect() runs first, then prepare(), for each config.
            int prepared = 0;
            List<String> prepareFailures = new ArrayList<String>();
            for (Object config : pendingRaw) {
                Method prepare;
                Method onSelect;
                try {
                    prepare = config.getClass().getDeclaredMethod("prepare");
                    // A config that has prepare() but no onSelect() is skipped entirely rather
                    // than half-prepared.
                    onSelect = config.getClass().getDeclaredMethod("onSelect");
                } catch (NoSuchMethodException earlierLine) {
                    continue;
                }
                prepare.setAccessible(true);
                onSelect.setAccessible(true);
                try {
                    // If either call fails, only this config is dropped; the remaining configs
                    // still run.
                    onSelect.invoke(config);
                    prepare.invoke(config);
                    prepared++;
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so the logged chain starts at the config's
                    // own exception.
                    prepareFailures.add(describe(e.getCause()));
                } catch (Throwable t) {
                    prepareFailures.add(describe(t));
                }
            }
            if (prepared > 0) {
                ControlFlexLogger.logInfo("[ControlFlex] early mixin prepare: " + prepared
                    + " config(s) armed before any game class loaded.");
            }
            // Failures are logged after the success count, one warning per config.
            for (String failure : prepareFailures) {
                ControlFlexLogger.logWarning("[ControlFlex] early mixin prepare: a config failed to prepare (the engine's later prepare will not retry it): "
                    + failure);
            }
        } catch (Throwable thrown) {
            // Any failure outside the per-config loop ends the pass here; nothing escapes run().
            ControlFlexLogger.logWarning("[ControlFlex] early mixin prepare failed: " + describe(thrown));
        }
    }

    /** Dumps up to six causes of the chain, with the top three frames of each. */
    private static String describe(Throwable t) {
        StringBuilder out = new StringBuilder();
        int depth = 0;
        Throwable cause = t;
        // The depth cap also stops a cyclic cause chain. A chain of eight causes prints the first
        // six, each with at most three frames.
        while (cause != null && depth < 6) {
            out.append("\n  ").append(cause);
            StackTraceElement[] frames = cause.getStackTrace();
            for (int i = 0; i < frames.length && i < 3; i++) {
                out.append("\n    at ").append(frames[i]);
            }
            cause = cause.getCause();
            depth++;
        }
        return out.toString();
    }
}
