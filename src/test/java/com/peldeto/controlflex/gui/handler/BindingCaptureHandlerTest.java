/*
 * Checks that BindingCaptureHandler.glfwKeyToBindingId turns a pollable GLFW key code into the id
 * "key_" plus that code, and returns null for codes beyond the key range.
 */
package com.peldeto.controlflex.gui.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class BindingCaptureHandlerTest {

    @Test
    void aPollableKeyBecomesItsKeyIdAndAnythingElseNone() {
        assertEquals("key_256", BindingCaptureHandler.glfwKeyToBindingId(256), "Escape");
        // GLFW_KEY_LAST is 348, so 349 is the first code with no key and gets no binding id.
        assertNull(BindingCaptureHandler.glfwKeyToBindingId(349), "past GLFW_KEY_LAST");
    }
}
