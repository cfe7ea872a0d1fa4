package com.peldeto.controlflex.input;

/**
 * Builds the tick's {@link ControllerState}: it starts from released buttons and centred axes,
 * then writes what other mods or scripts inject through {@link InputInjectorImpl}.
 */
public class InputPoller {

    private final ControllerState state = new ControllerState();
    private final InputInjectorImpl injector;

    public InputPoller(InputInjectorImpl injector) {
        this.injector = injector;
    }

    /** Runs once per client tick, before the state is read. */
    public void poll() {
        // The injector only writes what is held, so the state is cleared first; a release is
        // then the absence of a write.
        state.clear();
        injector.applyButtons(state);
        injector.applyAxes(state);
        state.isConnected = state.isConnected || !injector.isIdle();
    }

    public ControllerState getControllerState() {
        return state;
    }

    public InputInjectorImpl getInjector() {
        return injector;
    }
}
