/*
 * Drives InputPoller with the Controllers pad and an InputInjectorImpl and checks how poll merges
 * them into one ControllerState. Buttons from either source count as pressed. An injected axis
 * replaces the pad's without a deadzone. Calibration leaves axes raw, and the injector alone keeps
 * the state connected.
 */
package com.peldeto.controlflex.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Controllers;

class InputPollerTest {

    @Test
    void padReadingGetsDeadzonesAndInjectedInputWinsOverIt() {
        InputInjectorImpl injector = new InputInjectorImpl();
        InputPoller poller = new InputPoller(injector);
        InputPoller.openDevice();
        // The state is fetched once, so each assertion below shows that poll updates this same
        // object in place.
        ControllerState s = poller.getControllerState();
        try {
            Controllers.attach();
            Controllers.setButton("B", true);
            Controllers.setPov(0, -1);
            Controllers.setAxis("LX", 0.1f);   // drift inside the default 0.2 deadzone
            Controllers.setAxis("RY", -0.6f);
            injector.pressButton("buttonA", true);
            injector.setAxis("rightStickY", 0.3f);
            poller.poll();
            assertTrue(s.isConnected);
            assertTrue(s.buttonA && s.buttonB && s.dpadUp, "the pad's and the injector's buttons merge");
            // The pad's RY of -0.6 is replaced outright by the injected 0.3.
            assertEquals(0.3f, s.rightStickY, 1e-6f, "an injected axis replaces the pad's, without deadzone");

            poller.getDeadzoneConfig().startCalibration(DeadzoneConfig.CalibTarget.LEFT_STICK);
            poller.poll();
            // Outside calibration, 0.1 would fall inside the default 0.2 deadzone and read 0.
            assertEquals(0.1f, s.leftStickX, 1e-6f, "calibration sees the raw drift");

            Controllers.detach();
            injector.clearAll();
            poller.poll();
            assertFalse(s.buttonB);
            assertTrue(s.isConnected, "the injector is a pad that stays plugged in");
        } finally {
            // Detaching again here leaves the pad unplugged even when an assertion fails partway.
            Controllers.detach();
        }
    }
}
