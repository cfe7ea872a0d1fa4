package com.peldeto.controlflex.input;

import com.peldeto.controlflex.util.ControlFlexLogger;

/**
 * The gamepad's deadzones and their calibration. A stick has one deadzone per axis (a worn stick
 * often drifts along one axis more than the other), so it is applied per axis; a trigger has one.
 * Inside its deadzone a value reads 0, and past it the rest of the travel is stretched back to the
 * full range, so the first step out of the deadzone is small instead of a jump.
 *
 * <p>Calibration measures the drift of one stick or trigger left at rest: the settings panel feeds
 * one sample a tick while {@link #isCalibrating()}, and {@link #finishCalibration()} sets that
 * target's deadzone just above the largest drift seen. {@link InputPoller} leaves the readings
 * raw while calibrating, so the samples see the drift the deadzone would hide.
 */
public class DeadzoneConfig {

    /** What the calibration measures. */
    public enum CalibTarget { NONE, LEFT_STICK, RIGHT_STICK, LEFT_TRIGGER, RIGHT_TRIGGER }

    /** The settings panel's slider ends here, so a calibrated value does too. */
    static final float MAX_DEADZONE = 0.5f;
    /** Kept above the largest drift, so a drift a little past the sampled one still reads 0. */
    static final float CALIBRATION_MARGIN = 0.05f;
    /** One second at 20 ticks per second is enough for a trigger's spring; a stick wobbles longer. */
    private static final int STICK_SAMPLES = 60;
    private static final int TRIGGER_SAMPLES = 20;

    private float leftStickDeadzoneX = 0.2f;
    private float leftStickDeadzoneY = 0.2f;
    private float rightStickDeadzoneX = 0.2f;
    private float rightStickDeadzoneY = 0.2f;
    private float leftTriggerDeadzone = 0.1f;
    private float rightTriggerDeadzone = 0.1f;

    private CalibTarget calibTarget = CalibTarget.NONE;
    /** The largest deflection seen per axis since the calibration started. */
    private float maxX;
    private float maxY;
    private float maxTrigger;

    /** Applies the deadzones to a device reading. */
    public void apply(ControllerState s) {
        s.leftStickX = axis(s.leftStickX, leftStickDeadzoneX);
        s.leftStickY = axis(s.leftStickY, leftStickDeadzoneY);
        s.rightStickX = axis(s.rightStickX, rightStickDeadzoneX);
        s.rightStickY = axis(s.rightStickY, rightStickDeadzoneY);
        s.leftTrigger = axis(s.leftTrigger, leftTriggerDeadzone);
        s.rightTrigger = axis(s.rightTrigger, rightTriggerDeadzone);
    }

    /** 0 inside the deadzone, else the remaining travel rescaled to 0..1 with the sign kept. */
    static float axis(float value, float deadzone) {
        float magnitude = Math.abs(value);
        if (magnitude <= deadzone) return 0f;
        float scaled = Math.min(1f, (magnitude - deadzone) / (1f - deadzone));
        return Math.copySign(scaled, value);
    }

    public void startCalibration(CalibTarget target) {
        calibTarget = target;
        maxX = maxY = maxTrigger = 0f;
        ControlFlexLogger.logInfo("[Deadzone] calibrating " + target);
    }

    public boolean isCalibrating() {
        return calibTarget != CalibTarget.NONE;
    }

    /** Cancels the calibration; the deadzones stay as they were. */
    public void cancelCalibration() {
        calibTarget = CalibTarget.NONE;
        ControlFlexLogger.logInfo("[Deadzone] calibration cancelled");
    }

    /** How many samples the running calibration takes. */
    public int getMaxSamplesForTarget() {
        return calibTarget == CalibTarget.LEFT_TRIGGER || calibTarget == CalibTarget.RIGHT_TRIGGER
                ? TRIGGER_SAMPLES : STICK_SAMPLES;
    }

    /** One raw reading of every axis; only the calibrated target's axes count. */
    public void addCalibrationSample(float lsx, float lsy, float rsx, float rsy, float lt, float rt) {
        switch (calibTarget) {
            case LEFT_STICK -> {
                maxX = Math.max(maxX, Math.abs(lsx));
                maxY = Math.max(maxY, Math.abs(lsy));
            }
            case RIGHT_STICK -> {
                maxX = Math.max(maxX, Math.abs(rsx));
                maxY = Math.max(maxY, Math.abs(rsy));
            }
            case LEFT_TRIGGER -> maxTrigger = Math.max(maxTrigger, Math.abs(lt));
            case RIGHT_TRIGGER -> maxTrigger = Math.max(maxTrigger, Math.abs(rt));
            case NONE -> { }
        }
    }

    /** Sets the target's deadzone from the drift sampled, and ends the calibration. */
    public void finishCalibration() {
        float x = calibrated(maxX);
        float y = calibrated(maxY);
        float trigger = calibrated(maxTrigger);
        switch (calibTarget) {
            case LEFT_STICK -> { leftStickDeadzoneX = x; leftStickDeadzoneY = y; }
            case RIGHT_STICK -> { rightStickDeadzoneX = x; rightStickDeadzoneY = y; }
            case LEFT_TRIGGER -> leftTriggerDeadzone = trigger;
            case RIGHT_TRIGGER -> rightTriggerDeadzone = trigger;
            case NONE -> { return; }
        }
        ControlFlexLogger.logInfo("[Deadzone] " + calibTarget + " calibrated: drift x=" + maxX + " y=" + maxY
                + " trigger=" + maxTrigger);
        calibTarget = CalibTarget.NONE;
    }

    private static float calibrated(float drift) {
        return Math.min(MAX_DEADZONE, drift + CALIBRATION_MARGIN);
    }

    public float getLeftStickDeadzoneX() { return leftStickDeadzoneX; }
    public float getRightStickDeadzoneX() { return rightStickDeadzoneX; }
    public float getLeftTriggerDeadzone() { return leftTriggerDeadzone; }
    public float getRightTriggerDeadzone() { return rightTriggerDeadzone; }

    public void setLeftStickDeadzoneX(float v) { leftStickDeadzoneX = v; }
    public void setLeftStickDeadzoneY(float v) { leftStickDeadzoneY = v; }
    public void setRightStickDeadzoneX(float v) { rightStickDeadzoneX = v; }
    public void setRightStickDeadzoneY(float v) { rightStickDeadzoneY = v; }
    public void setLeftTriggerDeadzone(float v) { leftTriggerDeadzone = v; }
    public void setRightTriggerDeadzone(float v) { rightTriggerDeadzone = v; }
}
