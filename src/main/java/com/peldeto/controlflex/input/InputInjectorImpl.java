package com.peldeto.controlflex.input;

import com.peldeto.controlflex.api.IInputInjector;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Thread-safe implementation of {@link IInputInjector}.
 *
 * <p>Keeps the <em>current desired state</em> of buttons and axes in concurrent collections.
 * {@link #applyButtons} and {@link #applyAxes} write this state into a {@link ControllerState}.
 *
 * <p><b>Button state</b>: stored in a {@link ConcurrentHashMap}{@code <String, Boolean>}.
 * When {@link #pressButton(String, boolean)} is called with {@code pressed=false}, the entry is
 * removed – the map therefore only contains currently-pressed buttons.
 *
 * <p><b>Axis state</b>: stored in a {@link ConcurrentHashMap}{@code <String, Float>}.
 * An axis entry is removed when the value returns to {@code 0.0}.
 *
 * <p>{@code "leftStickUp/Down/Left/Right"} and {@code "rightStickUp/Down/Left/Right"}
 * are handled as virtual buttons that write to {@code leftStickX/Y} or
 * {@code rightStickX/Y} directly.
 */
public class InputInjectorImpl implements IInputInjector {

    // ── State ─────────────────────────────────────────────────────────────────

    private final Map<String, Boolean> buttonStates = new ConcurrentHashMap<>();
    /**
     * This holds only non-zero values already clamped to [-1, 1].
     */
    private final Map<String, Float>   axisValues   = new ConcurrentHashMap<>();

    // ── IInputInjector ────────────────────────────────────────────────────────

    /**
     * {@inheritDoc}
     *
     * @implNote When {@code pressed=false} the button entry is <em>removed</em> from the map.
     */
    @Override
    public void pressButton(String buttonName, boolean pressed) {
        // Null and empty names are dropped silently, unlike unknown names, which are stored and
        // warned about later.
        if (buttonName == null || buttonName.isEmpty()) return;
        if (pressed) {
            // Only TRUE is ever stored, so applyButtons never writes false. A released button's
            // field keeps whatever value the state already holds.
            buttonStates.put(buttonName, Boolean.TRUE);
        } else {
            buttonStates.remove(buttonName);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @implNote Axis values are clamped to ±1.0. Setting {@code 0.0f} removes the entry so
     *           {@link #isIdle()} remains accurate.
     */
    @Override
    public void setAxis(String axisName, float value) {
        // Null and empty names are dropped silently, and nothing is stored for them.
        if (axisName == null || axisName.isEmpty()) return;
        float clamped = Math.max(-1.0f, Math.min(1.0f, value));
        // Also true for -0.0f, so a negative zero removes the entry as well. An example:
        // setAxis("leftTrigger", 1.7f) stores 1.0f, and -3f stores -1.0f.
        if (clamped == 0.0f) {
            axisValues.remove(axisName);
        } else {
            axisValues.put(axisName, clamped);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void clearAll() {
        // The two clears are separate steps. A concurrent apply or isIdle call can see buttons
        // already cleared while axes remain.
        buttonStates.clear();
        axisValues.clear();
    }

    // ── Engine-internal helpers ───────────────────────────────────────────────

    /**
     * Returns {@code true} when no buttons are held and no axes are non-zero.
     *
     * @return {@code true} if the injector has no active state
     */
    public boolean isIdle() {
        // Held unknown names also count as active here, so they keep the injector from reporting
        // idle.
        return buttonStates.isEmpty() && axisValues.isEmpty();
    }

    /**
     * Writes injected button states into {@code state}.
     *
     * <p>Does nothing when no buttons are injected. Unknown button names are logged as warnings.
     *
     * @param state the {@link ControllerState} to write into
     */
    public void applyButtons(ControllerState state) {
        if (buttonStates.isEmpty()) return;
        // Iteration order of a ConcurrentHashMap is unspecified, so if both "leftStickUp" and
        // "leftStickDown" are held, either one may win for leftStickY. A press or release racing
        // with this loop may or may not be seen until the next call.
        for (Map.Entry<String, Boolean> entry : buttonStates.entrySet()) {
            // The unknown name stays in the map, so this warning repeats on every call until it is
            // released or cleared.
            if (!applyButtonField(state, entry.getKey(), entry.getValue())) {
                ControlFlexLogger.logWarning(
                    "[InputInjector] Unknown button name ignored: "
                        + entry.getKey());
            }
        }
    }

    /**
     * Writes injected axis values into {@code state}.
     *
     * <p>Does nothing when no axes are injected. Unknown axis names produce a warning.
     *
     * @param state the {@link ControllerState} to write into
     */
    public void applyAxes(ControllerState state) {
        // Stick axes are also written by the virtual stick buttons in applyButtons. Whichever of
        // the two apply methods runs later wins for leftStickX/Y.
        if (axisValues.isEmpty()) return;
        for (Map.Entry<String, Float> entry : axisValues.entrySet()) {
            if (!applyAxisField(state, entry.getKey(), entry.getValue())) {
                ControlFlexLogger.logWarning(
                    "[InputInjector] Unknown axis name ignored: " + entry.getKey());
            }
        }
    }

    // ── Private field-write helpers ───────────────────────────────────────────

    /**
     * Sets the field on {@code s} that corresponds to the button {@code name}.
     *
     * @param s       the controller state to write into
     * @param name    one of the valid button names
     * @param pressed the desired button state
     * @return {@code true} if the name was handled; {@code false} for unknown names
     */
    private boolean applyButtonField(ControllerState s, String name, boolean pressed) {
        switch (name) {
            case "buttonA":           s.buttonA           = pressed; return true;
            case "buttonB":           s.buttonB           = pressed; return true;
            case "buttonX":           s.buttonX           = pressed; return true;
            case "buttonY":           s.buttonY           = pressed; return true;
            case "buttonBack":        s.buttonBack        = pressed; return true;
            case "buttonStart":       s.buttonStart       = pressed; return true;
            case "buttonGuide":       s.buttonGuide       = pressed; return true;
            case "leftStickClick":    s.leftStickClick    = pressed; return true;
            case "rightStickClick":   s.rightStickClick   = pressed; return true;
            case "leftBumper":        s.leftBumper        = pressed; return true;
            case "rightBumper":       s.rightBumper       = pressed; return true;
            case "dpadUp":            s.dpadUp            = pressed; return true;
            case "dpadDown":          s.dpadDown          = pressed; return true;
            case "dpadLeft":          s.dpadLeft          = pressed; return true;
            case "dpadRight":         s.dpadRight         = pressed; return true;
            case "paddle1":           s.paddle1           = pressed; return true;
            case "paddle2":           s.paddle2           = pressed; return true;
            case "paddle3":           s.paddle3           = pressed; return true;
            case "paddle4":           s.paddle4           = pressed; return true;
            case "touchpad":          s.touchpad          = pressed; return true;
            // analogue sticks driven as virtual buttons
            case "leftStickUp":    s.leftStickY  = pressed ? -1f : 0f; return true;
            case "leftStickDown":  s.leftStickY  = pressed ?  1f : 0f; return true;
            case "leftStickLeft":  s.leftStickX  = pressed ? -1f : 0f; return true;
            case "leftStickRight": s.leftStickX  = pressed ?  1f : 0f; return true;
            case "rightStickUp":   s.rightStickY = pressed ? -1f : 0f; return true;
            case "rightStickDown": s.rightStickY = pressed ?  1f : 0f; return true;
            case "rightStickLeft": s.rightStickX = pressed ? -1f : 0f; return true;
            case "rightStickRight":s.rightStickX = pressed ?  1f : 0f; return true;
            default:                           return false;
        }
    }

    /**
     * Sets the corresponding {@code float} field on {@code s} to {@code value}.
     *
     * @param s     the controller state to write into
     * @param name  one of {@code "leftStickX"}, {@code "leftStickY"},
     *              {@code "rightStickX"}, {@code "rightStickY"},
     *              {@code "leftTrigger"}, {@code "rightTrigger"}
     * @param value clamped axis value
     * @return {@code true} if the name was handled; {@code false} for unknown names
     */
    private boolean applyAxisField(ControllerState s, String name, float value) {
        // The value arrives already clamped by setAxis, so it is written as-is.
        switch (name) {
            case "leftStickX":    s.leftStickX    = value; return true;
            case "leftStickY":    s.leftStickY    = value; return true;
            case "rightStickX":   s.rightStickX   = value; return true;
            case "rightStickY":   s.rightStickY   = value; return true;
            case "leftTrigger":   s.leftTrigger   = value; return true;
            case "rightTrigger":  s.rightTrigger  = value; return true;
            default:                       return false;
        }
    }
}
