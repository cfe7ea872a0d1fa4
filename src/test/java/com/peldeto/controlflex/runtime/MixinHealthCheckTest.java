/*
 * Calls MixinHealthCheck.decide with a tweak state, a probe verdict and a Mixin version string,
 * and checks the ModHealth reason it returns; taken together, the cases show which check wins over
 * another.
 */
package com.peldeto.controlflex.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.peldeto.controlflex.launch.MixinTweakShim.TweakState;
import com.peldeto.controlflex.platform.client.forge.MixinRuntimeProbe.Verdict;
import com.peldeto.controlflex.runtime.ModHealth.Reason;

import org.junit.jupiter.api.Test;

/** The start's diagnosis: each verdict path. */
class MixinHealthCheckTest {

    @Test
    void eachSourceDecidesItsReasonInOrder() {
        assertEquals(Reason.NONE, MixinHealthCheck.decide(TweakState.DELEGATED, Verdict.OK, "0.8.7"));
        // A null version still counts as healthy when the tweak was not probed and the verdict is
        // OK.
        assertEquals(Reason.NONE, MixinHealthCheck.decide(TweakState.NOT_PROBED, Verdict.OK, null));
        // A missing provider wins even over an old version or a failed tweak.
        assertEquals(Reason.NO_PROVIDER, MixinHealthCheck.decide(TweakState.START_FAILED, Verdict.NO_PROVIDER, "0.7.1"));
        // An ABSENT tweak means no provider, even when the probe says OK.
        assertEquals(Reason.NO_PROVIDER, MixinHealthCheck.decide(TweakState.ABSENT, Verdict.OK, "0.8.7"));
        // Version 0.7.9 gives TOO_OLD, ahead of both the config verdict and the failed tweak.
        assertEquals(Reason.TOO_OLD, MixinHealthCheck.decide(TweakState.START_FAILED, Verdict.CONFIG_NOT_REGISTERED, "0.7.9"));
        // With a current version and an OK verdict, the failed tweak alone means the mixins were
        // not applied.
        assertEquals(Reason.MIXINS_NOT_APPLIED, MixinHealthCheck.decide(TweakState.START_FAILED, Verdict.OK, "0.8.7"));
        assertEquals(Reason.NO_ENVIRONMENT, MixinHealthCheck.decide(TweakState.DELEGATED, Verdict.NO_ENVIRONMENT, "0.8.7"));
        assertEquals(Reason.CONFIG_NOT_REGISTERED, MixinHealthCheck.decide(TweakState.DELEGATED, Verdict.CONFIG_NOT_REGISTERED, "0.8.7"));
    }
}
