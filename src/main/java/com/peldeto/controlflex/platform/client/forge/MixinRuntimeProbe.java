package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Does this instance have MixinBooter installed?
 *
 * <p>Whether this mod's mixins were registered is decidable from the Mixin
 * environment itself: it lists the configs that were really registered.
 * Without them the features that depend on a Mixin (the controller cursor, the
 * widget-height accessor and the toggle hooks) would do nothing while the mod
 * reports itself as loaded.
 *
 * <p>{@link #evaluate} is the decision alone, free of reflection.
 */
public final class MixinRuntimeProbe {

    /** The Mixin environment class looked up by reflection. */
    public static final String MIXIN_ENVIRONMENT_CLASS = "org.spongepowered.asm.mixin.MixinEnvironment";
    /** The config that must be registered for the check to pass. */
    public static final String BASE_CONFIG = "controlflex.mixins.json";
    /**
     * Every mixin config this mod ships, base config first. The Forge platform config is not
     * among them: its classes are not part of this build.
     */
    public static final List<String> ALL_CONFIGS = Collections.unmodifiableList(Arrays.asList(
        BASE_CONFIG,
        "controlflex-screen.mixins.json",
        "controlflex-extras.mixins.json",
        "controlflex-legacy-hosts.mixins.json"));
    /** The dependency string quoted in diagnostics. */
    public static final String REQUIRED_DEPENDENCY = "required-after:mixinbooter@[11.17,)";
    public static final String PROVIDER_NAME = "MixinBooter 11.17 or newer";

    /**
     * OK is the only verdict verifyOrFail accepts; each of the other three selects its own line in
     * describe.
     */
    public enum Verdict { OK, NO_PROVIDER, NO_ENVIRONMENT, CONFIG_NOT_REGISTERED }

    /**
     * Immutable. configs is never null, and it is empty whenever the environment could not be
     * read.
     */
    public static final class Result {
        private final Verdict verdict;
        private final List<String> configs;

        Result(Verdict verdict, List<String> configs) {
            this.verdict = verdict;
            // Copying detaches the list from the caller's, so later changes to the caller's list
            // are not seen.
            this.configs = configs == null
                ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<String>(configs));
        }

        public Verdict verdict() {
            return verdict;
        }

        public List<String> configs() {
            return configs;
        }
    }

    private MixinRuntimeProbe() {}

    /**
     * Pure decision, kept separate from the reflection.
     *
     * @param providerLoadable     {@code Class.forName(MIXIN_ENVIRONMENT_CLASS)} succeeded
     * @param registeredConfigs    {@code MixinEnvironment.getMixinConfigs()}, or {@code null} if unreachable
     * @param requiredConfig       the config this mod must contribute
     */
    public static Verdict evaluate(boolean providerLoadable, List<String> registeredConfigs, String requiredConfig) {
        // Checks run in this order, so a missing provider wins even when the configs are also
        // null.
        if (!providerLoadable) {
            return Verdict.NO_PROVIDER;
        }
        if (registeredConfigs == null) {
            return Verdict.NO_ENVIRONMENT;
        }
        // Exact, case-sensitive match; an empty list gives CONFIG_NOT_REGISTERED. requiredConfig
        // must be non-null when the list has entries.
        for (String config : registeredConfigs) {
            if (requiredConfig.equals(config)) {
                return Verdict.OK;
            }
        }
        return Verdict.CONFIG_NOT_REGISTERED;
    }

    /** Reflective snapshot of the live Mixin environment. Never throws. */
    public static Result probe(String environmentClassName, ClassLoader loader) {
        Class<?> environment;
        try {
            // Passing false only locates the class. Any Throwable from the lookup, not just
            // ClassNotFoundException, counts as no provider.
            environment = Class.forName(environmentClassName, false, loader);
        } catch (Throwable notPresent) {
            return new Result(Verdict.NO_PROVIDER, null);
        }
        try {
            Method getCurrent = environment.getMethod("getCurrentEnvironment");
            // getCurrentEnvironment is static, hence the null receiver.
            Object current = getCurrent.invoke(null);
            if (current == null) {
                return new Result(Verdict.NO_ENVIRONMENT, null);
            }
            Method getConfigs = environment.getMethod("getMixinConfigs");
            // getMixinConfigs is invoked on the current environment instance.
            Object raw = getConfigs.invoke(current);
            // A null or non-List return is treated like a missing environment.
            if (!(raw instanceof List)) {
                return new Result(Verdict.NO_ENVIRONMENT, null);
            }
            List<String> names = new ArrayList<String>();
            for (Object element : (List<?>) raw) {
                // A null element becomes the text "null" instead of failing the probe.
                names.add(String.valueOf(element));
            }
            // Always checks BASE_CONFIG, whichever environment class name was passed in.
            return new Result(evaluate(true, names, BASE_CONFIG), names);
        } catch (Throwable drifted) {
            // Any reflection failure counts as an unreadable environment.
            return new Result(Verdict.NO_ENVIRONMENT, null);
        }
    }

    /**
     * Default-class overload.
     */
    public static Result probe(ClassLoader loader) {
        return probe(MIXIN_ENVIRONMENT_CLASS, loader);
    }

    /**
     * Crash-or-proceed: logs and returns the result when the required config is
     * registered, otherwise logs the diagnostic and throws
     * {@link IllegalStateException} with it.
     */
    public static Result verifyOrFail(String environmentClassName, ClassLoader loader) {
        Result result = probe(environmentClassName, loader);
        if (result.verdict() == Verdict.OK) {
            ControlFlexLogger.logInfo(
                "[ControlFlex] Mixin runtime OK: " + environmentClassName + "; registered mixin configs: " + result.configs());
            return result;
        }
        String message = describe(result.verdict(), result.configs());
        // Logged before it is thrown, so the diagnostic appears even if a caller catches the
        // exception.
        ControlFlexLogger.logWarning(message);
        throw new IllegalStateException(message);
    }

    /**
     * Default-class overload of the crash-or-proceed check.
     */
    public static Result verifyOrFail(ClassLoader loader) {
        return verifyOrFail(MIXIN_ENVIRONMENT_CLASS, loader);
    }

    /**
     * registeredConfigs must be non-null; Result.configs() always satisfies this.
     */
    public static String describe(Verdict verdict, List<String> registeredConfigs) {
        StringBuilder out = new StringBuilder();
        // The requirement leads; the verdict details and the fix follow.
        out.append("[ControlFlex] Mixin runtime check FAILED (").append(verdict)
            .append("): this mod registers its mixins via the manifest contract (MixinConfigs +")
            .append(" TweakClass: MixinTweaker) and hard-requires ").append(PROVIDER_NAME)
            .append(" on the classpath (").append(REQUIRED_DEPENDENCY).append(')').append('\n');
        if (verdict == Verdict.NO_PROVIDER) {
            out.append("  ").append(MIXIN_ENVIRONMENT_CLASS).append(" is not on the classpath at all.").append('\n');
        } else if (verdict == Verdict.NO_ENVIRONMENT) {
            out.append("  ").append(MIXIN_ENVIRONMENT_CLASS)
                .append(" is present but has no current environment, so no config is registered.").append('\n');
        } else {
            out.append("  ").append(MIXIN_ENVIRONMENT_CLASS).append(" is present but '")
                .append(BASE_CONFIG).append("' is NOT among its registered configs.").append('\n');
        }
        out.append("  Without it every @Mixin in this mod is skipped: the controller cursor, the")
            .append(" widget-height accessor and the toggle hooks would do nothing while the mod")
            .append(" still reported itself as loaded.").append('\n');
        out.append("  Fix: install MixinBooter 11.17 or newer into mods/ (Modrinth 'mixinbooter').")
            .append(" The classpath MixinConfigs scan this jar depends on arrived in 11.10, and")
            .append(" 11.17/11.18 are the versions measured working on 1.10.2; 10.x and older load")
            .append(" the API and register nothing. Older providers also cannot serve the extras")
            .append(" mixins: this build ships no MixinExtras copy of its own.").append('\n');
        // NO_PROVIDER and NO_ENVIRONMENT results always carry an empty list, so they print (none).
        out.append("  Registered mixin configs seen: ")
            .append(registeredConfigs.isEmpty() ? "(none)" : registeredConfigs.toString());
        return out.toString();
    }
}
