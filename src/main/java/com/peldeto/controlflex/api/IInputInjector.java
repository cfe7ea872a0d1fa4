package com.peldeto.controlflex.api;

/**
 * Public interface for injecting synthetic gamepad input from mods or scripts.
 *
 * <p>Usage example:
 * <pre>{@code
 * injector.pressButton("buttonA", true);
 * injector.setAxis("leftTrigger", 1.0f);
 * // ... later ...
 * injector.pressButton("buttonA", false);
 * injector.setAxis("leftTrigger", 0.0f);
 * }</pre>
 *
 * <h3>Button names:</h3>
 * <ul>
 *   <li>{@code "buttonA"}, {@code "buttonB"}, {@code "buttonX"}, {@code "buttonY"}</li>
 *   <li>{@code "buttonBack"}, {@code "buttonStart"}, {@code "buttonGuide"}</li>
 *   <li>{@code "leftStickClick"}, {@code "rightStickClick"}</li>
 *   <li>{@code "leftBumper"}, {@code "rightBumper"}</li>
 *   <li>{@code "dpadUp"}, {@code "dpadDown"}, {@code "dpadLeft"}, {@code "dpadRight"}</li>
 *   <li>{@code "paddle1"} … {@code "paddle4"}</li>
 *   <li>{@code "touchpad"}</li>
 * </ul>
 *
 * <h3>Axis names:</h3>
 * <ul>
 *   <li>{@code "leftStickX"}, {@code "leftStickY"}</li>
 *   <li>{@code "rightStickX"}, {@code "rightStickY"}</li>
 *   <li>{@code "leftTrigger"}, {@code "rightTrigger"}</li>
 * </ul>
 */
public interface IInputInjector {

    /**
     * Press or release a button by name.
     *
     * <p>Multiple calls to the same button are idempotent.
     *
     * @param buttonName the button identifier (see class docs for valid names)
     * @param pressed    {@code true} to press, {@code false} to release
     */
    void pressButton(String buttonName, boolean pressed);

    /**
     * Set the value of an analogue axis.
     *
     * <p>Setting {@code value} to {@code 0.0f} effectively stops movement on that axis.
     *
     * @param axisName the axis identifier (see class docs for valid names)
     * @param value    axis value
     */
    void setAxis(String axisName, float value);

    /**
     * Release all currently held buttons and reset all axes to 0.0.
     */
    void clearAll();
}
