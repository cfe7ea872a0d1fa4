package com.peldeto.controlflex.runtime;

import com.peldeto.controlflex.launch.MixinTweakShim;
import com.peldeto.controlflex.launch.MixinTweakShim.TweakState;
import com.peldeto.controlflex.platform.client.forge.MixinRuntimeProbe;
import com.peldeto.controlflex.platform.client.forge.MixinVersion;
import com.peldeto.controlflex.util.ControlFlexLogger;

/**
 * The start's Mixin diagnosis: the tweak state the launch recorded ({@link MixinTweakShim}), the
 * runtime probe's verdict ({@link MixinRuntimeProbe}) and the engine version against its floor
 * ({@link MixinVersion}) decide {@link ModHealth}, once, before the open-settings key is wired.
 * A degraded start keeps the core running; only the entry point shows the reason instead.
 */
public final class MixinHealthCheck {

    private MixinHealthCheck() {}

    /**
     * Reads the three sources through {@code loader}, records the outcome in {@link ModHealth}
     * and logs it.
     *
     * @return whether the start is degraded
     */
    public static boolean run(ClassLoader loader) {
        TweakState tweak = MixinTweakShim.currentState();
        MixinRuntimeProbe.Result probe = MixinRuntimeProbe.probe(loader);
        String version = MixinVersion.read(loader);
        ModHealth.Reason reason = decide(tweak, probe.verdict(), version);
        if (reason == ModHealth.Reason.NONE) {
            ModHealth.setHealthy();
            ControlFlexLogger.logInfo("[ControlFlex] Mixin runtime OK: Mixin " + version
                    + "; registered mixin configs: " + probe.configs());
            return false;
        }
        String detail = detail(reason, tweak, probe, version);
        ModHealth.setDegraded(reason, detail, version);
        ControlFlexLogger.logWarning("[ControlFlex] degraded start (" + reason + "):\n" + detail);
        return true;
    }

    /**
     * The decision alone. A missing provider wins over everything (the probe's own order); an
     * engine below {@link MixinVersion#MIN_SUPPORTED} comes next, since installing a newer one is
     * the fix whatever else failed; then a tweak that found a provider but could not start it;
     * then the probe's remaining verdicts.
     */
    static ModHealth.Reason decide(TweakState tweak, MixinRuntimeProbe.Verdict verdict, String version) {
        if (verdict == MixinRuntimeProbe.Verdict.NO_PROVIDER || tweak == TweakState.ABSENT) {
            return ModHealth.Reason.NO_PROVIDER;
        }
        if (MixinVersion.isBelow(version, MixinVersion.MIN_SUPPORTED)) {
            return ModHealth.Reason.TOO_OLD;
        }
        if (tweak == TweakState.START_FAILED) {
            return ModHealth.Reason.MIXINS_NOT_APPLIED;
        }
        switch (verdict) {
            case NO_ENVIRONMENT:
                return ModHealth.Reason.NO_ENVIRONMENT;
            case CONFIG_NOT_REGISTERED:
                return ModHealth.Reason.CONFIG_NOT_REGISTERED;
            default:
                return ModHealth.Reason.NONE;
        }
    }

    /** The technical text under the health screen's detail header and in the copied report. */
    private static String detail(ModHealth.Reason reason, TweakState tweak, MixinRuntimeProbe.Result probe,
                                 String version) {
        StringBuilder out = new StringBuilder();
        if (probe.verdict() != MixinRuntimeProbe.Verdict.OK) {
            out.append(MixinRuntimeProbe.describe(probe.verdict(), probe.configs())).append('\n');
        }
        if (reason == ModHealth.Reason.TOO_OLD) {
            out.append("Mixin ").append(version).append(" is below the supported minimum ")
                    .append(MixinVersion.MIN_SUPPORTED).append('\n');
        }
        String tweakDetail = MixinTweakShim.detail();
        out.append("Mixin tweak: ").append(tweak).append(tweakDetail.isEmpty() ? "" : " (" + tweakDetail + ")");
        return out.toString();
    }
}
