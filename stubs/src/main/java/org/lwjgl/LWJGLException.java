package org.lwjgl;

/** Stand-in for LWJGL2's checked exception, thrown when a device layer cannot be created. */
public class LWJGLException extends Exception {
    public LWJGLException(String message) { super(message); }
}
