/*
 * Tests two uses of DeadzoneConfig. apply rewrites a ControllerState's axes in place against a
 * deadzone for each axis. A calibration session (start, add samples, then finish or cancel) sets
 * only the chosen target's deadzone from the largest drift sampled, plus CALIBRATION_MARGIN.
 */
package com.peldeto.controlflex.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class DeadzoneConfigTest {

    @Test
    void eachAxisIsZeroInsideItsDeadzoneAndRescaledPastIt() {
        DeadzoneConfig dc = new DeadzoneConfig();
        dc.setLeftStickDeadzoneX(0.2f);
        dc.setLeftStickDeadzoneY(0.4f);
        ControllerState s = new ControllerState();
        s.leftStickX = -0.6f;   // past 0.2: (0.6-0.2)/0.8, sign kept
        s.leftStickY = 0.3f;    // inside its own, larger deadzone
        s.rightStickX = 0.2f;   // exactly on the edge reads 0
        s.leftTrigger = 1f;     // the full pull stays full
        dc.apply(s);
        // (0.6 - 0.2) / (1 - 0.2) = 0.5, and the negative sign is kept, giving -0.5.
        assertEquals(-0.5f, s.leftStickX, 1e-6f);
        assertEquals(0f, s.leftStickY);
        assertEquals(0f, s.rightStickX);
        assertEquals(1f, s.leftTrigger, 1e-6f);
    }

    @Test
    void calibrationSetsOnlyItsTargetJustAboveTheDriftSampled() {
        DeadzoneConfig dc = new DeadzoneConfig();
        dc.startCalibration(DeadzoneConfig.CalibTarget.RIGHT_STICK);
        // Each sample reads left X, left Y, right X, right Y, left trigger and right trigger. For
        // RIGHT_STICK, only the right stick's values decide the result.
        dc.addCalibrationSample(0.9f, 0.9f, 0.10f, -0.02f, 0.9f, 0.9f);
        dc.addCalibrationSample(0f, 0f, -0.15f, 0.01f, 0f, 0f);
        dc.finishCalibration();
        assertFalse(dc.isCalibrating());
        // The largest right X drift is 0.15, from the -0.15 sample; its sign is dropped before the
        // margin is added.
        assertEquals(0.15f + DeadzoneConfig.CALIBRATION_MARGIN, dc.getRightStickDeadzoneX(), 1e-6f);
        assertEquals(0.2f, dc.getLeftStickDeadzoneX(), "the left stick's wild samples do not count");

        dc.startCalibration(DeadzoneConfig.CalibTarget.LEFT_TRIGGER);
        dc.addCalibrationSample(0, 0, 0, 0, 0.8f, 0);
        dc.finishCalibration();
        // 0.8 plus the margin would pass MAX_DEADZONE, so the result is clamped to it.
        assertEquals(DeadzoneConfig.MAX_DEADZONE, dc.getLeftTriggerDeadzone(), "capped at the slider's end");

        dc.startCalibration(DeadzoneConfig.CalibTarget.RIGHT_TRIGGER);
        dc.addCalibrationSample(0, 0, 0, 0, 0, 0.3f);
        dc.cancelCalibration();
        // After a cancel, finish has no samples to apply, so the right trigger keeps its default
        // of 0.1.
        dc.finishCalibration();
        assertEquals(0.1f, dc.getRightTriggerDeadzone(), "a cancelled calibration changes nothing");
    }
}
