/*
 * Makes sure every config in MixinRuntimeProbe.ALL_CONFIGS is registered with the Mixin runtime,
 * reaching that runtime only through reflection. ensure loads the Mixins class without
 * initialising it and reads the registered config names. It adds each absent config through
 * addConfiguration, then re-reads the list to find what is still missing. A Mixins class that
 * cannot be loaded or read, or that lacks addConfiguration, yields an unavailable result instead.
 * Every result from ensure passes through report, which logs it once, and is returned as an
 * immutable Result.
 */
package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class MixinSelfRegistration {

    public static final String MIXINS_CLASS = "org.spongepowered.asm.mixin.Mixins";

    private MixinSelfRegistration() {
    }

    /**
     * Keeps ALL_CONFIGS order and ignores extra registered names, and a null collection counts as
     * nothing registered. For example, with ALL_CONFIGS [a, b] and registered [b, x], the result
     * is [a].
     */
    public static List<String> missing(Collection<String> registered) {
        List<String> absent = new ArrayList<String>();
        for (String config : MixinRuntimeProbe.ALL_CONFIGS) {
            if (registered == null || !registered.contains(config)) {
                absent.add(config);
            }
        }
        return absent;
    }

    public static Result ensure(ClassLoader loader) {
        return ensure(MIXINS_CLASS, loader);
    }

    public static Result ensure(String mixinsClassName, ClassLoader loader) {
        Class<?> mixins;
        try {
            // Passing false loads the class without running its static initialisers. Any Throwable
            // here, linkage errors included, becomes an unavailable result.
            mixins = Class.forName(mixinsClassName, false, loader);
        } catch (Throwable notThere) {
            return report(Result.unavailable(
                    mixinsClassName + " is not loadable (" + describe(notThere) + ")"));
        }

        List<String> registered;
        try {
            registered = namesOf(mixins);
        } catch (Throwable unreadable) {
            return report(Result.unavailable(
                    "the registered config list is unreadable (" + describe(unreadable) + ")"));
        }

        List<String> absent = missing(registered);
        // ALL_CONFIGS minus the absent ones, that is, the configs registered before any add;
        // Result reports them as alreadyRegistered.
        List<String> present = new ArrayList<String>(MixinRuntimeProbe.ALL_CONFIGS);
        present.removeAll(absent);

        // With nothing absent, addConfiguration is never looked up.
        if (absent.isEmpty()) {
            return report(new Result(true,
                    Collections.<String>emptyList(), present,
                    Collections.<String>emptyList(), Collections.<String>emptyList(), null));
        }

        Method add;
        try {
            // If this lookup fails, the result is unavailable and reports all configs as still
            // missing, including those already registered.
            add = mixins.getMethod("addConfiguration", new Class<?>[] {String.class});
        } catch (NoSuchMethodException noAdd) {
            return report(Result.unavailable(
                    mixinsClassName + " has no addConfiguration(String) method (older Mixin line)"));
        }

        List<String> added = new ArrayList<String>();
        List<String> failed = new ArrayList<String>();
        for (String config : absent) {
            try {
                // The method is static, so the receiver is null. Each config is tried on its own
                // so one failure does not stop the rest, and a config counts as added only when
                // invoke returns normally.
                add.invoke(null, config);
                added.add(config);
            } catch (Throwable failure) {
                failed.add(config);
                ControlFlexLogger.logWarning("[ControlFlex] mixin self-registration: failed to add '"
                        + config + "': " + describe(failure));
            }
        }

        // If the list cannot be re-read, nothing is reported as still missing.
        List<String> after;
        try {
            after = namesOf(mixins);
        } catch (Throwable unreadable) {
            after = null;
        }
        List<String> stillMissing = after == null
                ? Collections.<String>emptyList() : missing(after);
        // available stays true even when some adds failed; registered() then checks failed and
        // stillMissing.
        return report(new Result(true, added, present, failed, stillMissing, null));
    }

    @SuppressWarnings("unchecked")
    private static List<String> namesOf(Class<?> mixins) throws ReflectiveOperationException {
        // Calls getConfigs statically. Each element's name comes from its own public getName
        // method; null elements and non-String names are skipped.
        Object value = mixins.getMethod("getConfigs").invoke(null);
        // A result that is not a collection is turned into an exception, so callers treat it the
        // same as an unreadable list.
        if (!(value instanceof Collection)) {
            throw new IllegalStateException("Mixins.getConfigs() returned "
                    + (value == null ? "null" : value.getClass().getName()));
        }
        List<String> names = new ArrayList<String>();
        for (Object config : (Collection<Object>) value) {
            if (config == null) {
                continue;
            }
            Object name = config.getClass().getMethod("getName").invoke(config);
            if (name instanceof String) {
                names.add((String) name);
            }
        }
        return names;
    }

    private static Result report(Result result) {
        if (!result.available()) {
            ControlFlexLogger.logInfo("[ControlFlex] mixin self-registration: skipped, "
                    + result.unavailableReason()
                    + "; leaving registration to the Mixin provider once it is up.");
            return result;
        }
        // The second branch is reached only when nothing was absent, because each absent config
        // ends up either added or failed. Still-missing configs get an extra warning in every
        // available case.
        if (!result.added().isEmpty()) {
            ControlFlexLogger.logInfo("[ControlFlex] mixin self-registration: registered "
                    + result.added() + " (already registered: " + result.alreadyRegistered() + ").");
        } else if (result.failed().isEmpty()) {
            ControlFlexLogger.logInfo("[ControlFlex] mixin self-registration: all configs were"
                    + " already registered by the Mixin provider ("
                    + result.alreadyRegistered() + ").");
        } else {
            ControlFlexLogger.logInfo("[ControlFlex] mixin self-registration: none of the missing"
                    + " configs could be added (" + result.failed() + "); each failure is logged"
                    + " above.");
        }
        if (!result.stillMissing().isEmpty()) {
            ControlFlexLogger.logWarning("[ControlFlex] mixin self-registration: these configs are"
                    + " still missing after the attempt: " + result.stillMissing()
                    + " (the running Mixin line refused them; the runtime probe will report the"
                    + " consequence).");
        }
        return result;
    }

    // Joins the cause chain, at most four levels deep.
    private static String describe(Throwable throwable) {
        StringBuilder out = new StringBuilder();
        Throwable cause = throwable;
        int depth = 0;
        while (cause != null && depth < 4) {
            if (out.length() > 0) {
                out.append(" <- ");
            }
            out.append(cause.getClass().getName());
            if (cause.getMessage() != null) {
                out.append(": ").append(cause.getMessage());
            }
            // A self-referencing cause stops the walk; otherwise the same throwable would repeat
            // until the depth limit.
            cause = cause.getCause() == cause ? null : cause.getCause();
            depth++;
        }
        return out.toString();
    }

    /**
     * Outcome of one ensure call. Its lists are copied at construction and made unmodifiable, and
     * null lists become empty ones.
     */
    public static final class Result {
        private final boolean available;
        private final List<String> added;
        private final List<String> alreadyRegistered;
        private final List<String> failed;
        private final List<String> stillMissing;
        private final String unavailableReason;

        Result(boolean available, List<String> added, List<String> alreadyRegistered,
               List<String> failed, List<String> stillMissing, String unavailableReason) {
            this.available = available;
            this.added = immutable(added);
            this.alreadyRegistered = immutable(alreadyRegistered);
            this.failed = immutable(failed);
            this.stillMissing = immutable(stillMissing);
            this.unavailableReason = unavailableReason;
        }

        /**
         * Reports every config as still missing and none as added, failed or already registered,
         * so registered() is false.
         */
        static Result unavailable(String reason) {
            return new Result(false,
                    Collections.<String>emptyList(), Collections.<String>emptyList(),
                    Collections.<String>emptyList(), MixinRuntimeProbe.ALL_CONFIGS, reason);
        }

        public boolean available() {
            return available;
        }

        public List<String> added() {
            return added;
        }

        public List<String> alreadyRegistered() {
            return alreadyRegistered;
        }

        public List<String> failed() {
            return failed;
        }

        public List<String> stillMissing() {
            return stillMissing;
        }

        public String unavailableReason() {
            return unavailableReason;
        }

        /**
         * True only when the runtime was reachable, no add threw and the re-read found nothing
         * missing; a re-read that failed counts as nothing missing.
         */
        public boolean registered() {
            return available && failed.isEmpty() && stillMissing.isEmpty();
        }

        public String describe() {
            if (!available) {
                return "unavailable: " + unavailableReason;
            }
            return "added=" + added + " already=" + alreadyRegistered
                    + " failed=" + failed + " stillMissing=" + stillMissing;
        }

        private static List<String> immutable(List<String> values) {
            List<String> copy = new ArrayList<String>();
            if (values != null) {
                copy.addAll(values);
            }
            return Collections.unmodifiableList(copy);
        }
    }
}
