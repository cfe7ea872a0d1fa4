/*
 * Checks how AxisValueResolver maps binding names to values read from a ControllerState. A stick
 * direction reads only its own half of the axis, as a positive magnitude. A trigger reads its
 * pull, and a plain button reads 0.
 */
package com.peldeto.controlflex.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AxisValueResolverTest {

    @Test
    void directionsReadTheirOwnSideOfTheAxisTriggersTheirPull() {
        ControllerState s = new ControllerState();
        s.leftStickY = -0.7f;
        s.rightStickX = 0.4f;
        s.rightTrigger = 0.6f;
        s.buttonA = true;
        // leftStickY is -0.7 and negative Y is up, so Up reads 0.7 and Down reads 0.
        assertEquals(0.7f, AxisValueResolver.resolve("leftStickUp", s), 1e-6f);
        assertEquals(0f, AxisValueResolver.resolve("leftStickDown", s));
        assertEquals(0.4f, AxisValueResolver.resolve("rightStickRight", s), 1e-6f);
        assertEquals(0f, AxisValueResolver.resolve("rightStickLeft", s));
        assertEquals(0.6f, AxisValueResolver.resolve("rightTrigger", s), 1e-6f);
        assertEquals(0f, AxisValueResolver.resolve("buttonA", s));

        // axisOf names a direction's stick axis. Triggers have no such axis, yet isAxisButton
        // still counts them as analog bindings, while dpad buttons are not.
        assertEquals("leftStickY", AxisValueResolver.axisOf("leftStickDown"));
        assertNull(AxisValueResolver.axisOf("leftTrigger"));
        assertTrue(AxisValueResolver.isAxisButton("leftTrigger"));
        assertFalse(AxisValueResolver.isAxisButton("dpadUp"));
    }
}
