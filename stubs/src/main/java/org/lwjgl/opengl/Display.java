package org.lwjgl.opengl;

/** Stand-in for LWJGL2's game window: only whether it has the focus, which it keeps. */
public final class Display {

    private Display() {}

    public static boolean isActive() { return true; }
}
