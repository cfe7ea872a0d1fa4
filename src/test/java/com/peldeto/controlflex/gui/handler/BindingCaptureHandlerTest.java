package com.peldeto.controlflex.gui.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class BindingCaptureHandlerTest {

    @Test
    void aPollableKeyBecomesItsKeyIdAndAnythingElseNone() {
        assertEquals("key_256", BindingCaptureHandler.glfwKeyToBindingId(256), "Escape");
        assertEquals("key_32", BindingCaptureHandler.glfwKeyToBindingId(32), "Space, the first keyboard key");
        assertEquals("key_348", BindingCaptureHandler.glfwKeyToBindingId(348), "Menu, the last keyboard key");
        assertNull(BindingCaptureHandler.glfwKeyToBindingId(-1), "GLFW_KEY_UNKNOWN");
        assertNull(BindingCaptureHandler.glfwKeyToBindingId(31), "below the keyboard range");
        assertNull(BindingCaptureHandler.glfwKeyToBindingId(349), "past GLFW_KEY_LAST");
    }
}
