package org.lwjgl.input;

import org.lwjgl.LWJGLException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for LWJGL2's controller list. The plugged devices are the one stand-in gamepad while it
 * is attached ({@link #attach()}, from the launcher's script). Its layout is an XInput pad's:
 * buttons A, B, X, Y, LB, RB, Back, Start, LS, RS, Guide; axes LX, LY, RX, RY (-1..1, Y down
 * positive), LT, RT (0..1); the d-pad is the hat.
 */
public final class Controllers {

    private static final List<Controller> PLUGGED = new ArrayList<>();
    private static final Pad PAD = new Pad();
    private static boolean created;

    private Controllers() {}

    /** Opens the device layer; the stand-in's always opens. */
    public static void create() throws LWJGLException { created = true; }

    public static boolean isCreated() { return created; }

    /** Reads every device's current state; the stand-in pad is always current. */
    public static void poll() {}

    public static int getControllerCount() { return created ? PLUGGED.size() : 0; }

    public static Controller getController(int index) { return PLUGGED.get(index); }

    /** Stand-in only: plugs the gamepad in. */
    public static void attach() {
        if (!PLUGGED.contains(PAD)) PLUGGED.add(PAD);
    }

    /** Stand-in only: unplugs the gamepad, releasing everything on it. */
    public static void detach() {
        PLUGGED.remove(PAD);
        Arrays.fill(PAD.buttons, false);
        Arrays.fill(PAD.axes, 0f);
        PAD.povX = PAD.povY = 0f;
    }

    /** Stand-in only: a button of the gamepad by its name (A, B, X, Y, LB, RB, Back, Start, LS, RS, Guide). */
    public static void setButton(String name, boolean down) { PAD.buttons[indexOf(Pad.BUTTONS, name)] = down; }

    /** Stand-in only: an axis of the gamepad by its name (LX, LY, RX, RY, LT, RT). */
    public static void setAxis(String name, float value) { PAD.axes[indexOf(Pad.AXES, name)] = value; }

    /** Stand-in only: the d-pad hat, each of x and y -1, 0 or 1. */
    public static void setPov(float x, float y) {
        PAD.povX = x;
        PAD.povY = y;
    }

    private static int indexOf(String[] names, String name) {
        int i = Arrays.asList(names).indexOf(name);
        if (i < 0) throw new IllegalArgumentException("the pad has no " + name + "; it has " + Arrays.toString(names));
        return i;
    }

    /** The stand-in gamepad's plain state. */
    private static final class Pad implements Controller {
        static final String[] BUTTONS = {"A", "B", "X", "Y", "LB", "RB", "Back", "Start", "LS", "RS", "Guide"};
        static final String[] AXES = {"LX", "LY", "RX", "RY", "LT", "RT"};
        final boolean[] buttons = new boolean[BUTTONS.length];
        final float[] axes = new float[AXES.length];
        float povX;
        float povY;

        @Override public String getName() { return "Stand-in gamepad"; }
        @Override public int getButtonCount() { return buttons.length; }
        @Override public boolean isButtonPressed(int index) { return buttons[index]; }
        @Override public int getAxisCount() { return axes.length; }
        @Override public float getAxisValue(int index) { return axes[index]; }
        @Override public float getPovX() { return povX; }
        @Override public float getPovY() { return povY; }
    }
}
