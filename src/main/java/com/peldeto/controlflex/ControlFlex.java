package com.peldeto.controlflex;

import com.peldeto.controlflex.api.IInputInjector;
import com.peldeto.controlflex.input.InputInjectorImpl;
import com.peldeto.controlflex.input.InputPoller;
import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.platform.services.IClientLifecycle.ClientTickPhase;
import com.peldeto.controlflex.util.ControlFlexLogger;

/**
 * The mod's common client part: {@link #init()} creates the parts once and registers them with
 * the loader's lifecycle ({@link Services#LIFECYCLE}); the static getters hand them to the rest
 * of the mod and to other mods.
 */
public final class ControlFlex {

    private static InputPoller inputPoller;

    private ControlFlex() {}

    /** Called once by the loader entry during client setup; a second call does nothing. */
    public static synchronized void init() {
        if (inputPoller != null) return;
        ControlFlexLogger.logInfo("ControlFlex initialising");
        inputPoller = new InputPoller(new InputInjectorImpl());
        // The controller is polled at the start of each client tick, so everything that runs
        // in the tick reads the same state.
        Services.LIFECYCLE.registerClientTick(phase -> {
            if (phase == ClientTickPhase.START) inputPoller.poll();
        });
    }

    public static InputPoller getInputPoller() {
        return inputPoller;
    }

    /** The injection API for other mods and scripts: input given here reads like a pad's. */
    public static IInputInjector getInputInjector() {
        return inputPoller == null ? null : inputPoller.getInjector();
    }
}
