package com.peldeto.controlflex.input;

import com.peldeto.controlflex.util.ControlFlexLogger;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Controller;
import org.lwjgl.input.Controllers;

/**
 * Builds the tick's {@link ControllerState}: it starts from released buttons and centred axes,
 * reads the gamepad where one is plugged in (through LWJGL2's controller list, with the
 * deadzones applied to its drifting sticks and triggers), then writes on top what other mods or
 * scripts inject through {@link InputInjectorImpl}: an injected button is held whatever the pad
 * says, an injected axis replaces the pad's.
 */
public class InputPoller {

    /**
     * The gamepad's layout as LWJGL2 lists an XInput pad: buttons in this order, sticks on axes
     * 0..3 (Y down positive, as the state wants it), triggers on axes 4 and 5, the d-pad on the
     * hat. A shorter device leaves the rest released.
     */
    private static final int A = 0, B = 1, X = 2, Y = 3, LB = 4, RB = 5, BACK = 6, START = 7,
            LEFT_STICK = 8, RIGHT_STICK = 9, GUIDE = 10;

    private final ControllerState state = new ControllerState();
    private final InputInjectorImpl injector;
    private final DeadzoneConfig deadzoneConfig = new DeadzoneConfig();
    private String padName;

    public InputPoller(InputInjectorImpl injector) {
        this.injector = injector;
    }

    /** Opens LWJGL2's device layer; the start runs it once, at the lifecycle's early init. */
    public static void openDevice() {
        try {
            Controllers.create();
        } catch (LWJGLException e) {
            // Without the device layer only injected input reaches the state.
            ControlFlexLogger.logWarning("[InputPoller] no controller support: " + e.getMessage());
        }
    }

    /** Runs once per client tick, before the state is read. */
    public void poll() {
        // The injector only writes what is held, so the state is cleared first; a release is
        // then the absence of a write.
        state.clear();
        Controller pad = findPad();
        if (pad != null) {
            readPad(pad, state);
            // Calibration samples this state, so it must see the drift the deadzone hides.
            if (!deadzoneConfig.isCalibrating()) {
                deadzoneConfig.apply(state);
            }
        }
        injector.applyButtons(state);
        injector.applyAxes(state);
        // The injector is a virtual pad that is always plugged in: other mods may press at any
        // time, and a first press must read as a press, not as one carried from before.
        state.isConnected = true;
    }

    /** The first plugged device with a gamepad's sticks, or null. */
    private Controller findPad() {
        Controller found = null;
        if (Controllers.isCreated()) {
            Controllers.poll();
            for (int i = 0; i < Controllers.getControllerCount() && found == null; i++) {
                Controller c = Controllers.getController(i);
                if (c.getAxisCount() >= 4) found = c;
            }
        }
        String name = found == null ? null : found.getName();
        if (name == null ? padName != null : !name.equals(padName)) {
            ControlFlexLogger.logInfo("[InputPoller] gamepad " + (name == null ? "unplugged" : "in use: " + name));
            padName = name;
        }
        return found;
    }

    private static void readPad(Controller pad, ControllerState s) {
        s.buttonA = button(pad, A);
        s.buttonB = button(pad, B);
        s.buttonX = button(pad, X);
        s.buttonY = button(pad, Y);
        s.leftBumper = button(pad, LB);
        s.rightBumper = button(pad, RB);
        s.buttonBack = button(pad, BACK);
        s.buttonStart = button(pad, START);
        s.leftStickClick = button(pad, LEFT_STICK);
        s.rightStickClick = button(pad, RIGHT_STICK);
        s.buttonGuide = button(pad, GUIDE);
        s.dpadLeft = pad.getPovX() < 0;
        s.dpadRight = pad.getPovX() > 0;
        s.dpadUp = pad.getPovY() < 0;
        s.dpadDown = pad.getPovY() > 0;
        s.leftStickX = axis(pad, 0);
        s.leftStickY = axis(pad, 1);
        s.rightStickX = axis(pad, 2);
        s.rightStickY = axis(pad, 3);
        s.leftTrigger = Math.max(0f, axis(pad, 4));
        s.rightTrigger = Math.max(0f, axis(pad, 5));
    }

    private static boolean button(Controller pad, int index) {
        return index < pad.getButtonCount() && pad.isButtonPressed(index);
    }

    private static float axis(Controller pad, int index) {
        return index < pad.getAxisCount() ? pad.getAxisValue(index) : 0f;
    }

    public ControllerState getControllerState() {
        return state;
    }

    public DeadzoneConfig getDeadzoneConfig() {
        return deadzoneConfig;
    }

    public InputInjectorImpl getInjector() {
        return injector;
    }
}
