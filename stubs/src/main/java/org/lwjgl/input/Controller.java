package org.lwjgl.input;

/**
 * Stand-in for LWJGL2's game controller: a device with indexed buttons and axes and a point-of-view
 * hat, read after {@link Controllers#poll()}.
 */
public interface Controller {

    String getName();

    int getButtonCount();

    boolean isButtonPressed(int index);

    int getAxisCount();

    float getAxisValue(int index);

    /** The hat's x: -1 left, 0 centred, 1 right. */
    float getPovX();

    /** The hat's y: -1 up, 0 centred, 1 down. */
    float getPovY();
}
