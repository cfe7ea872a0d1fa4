package com.peldeto.controlflex.input;

/**
 * The controller as seen on one tick: buttons, triggers (0..1) and sticks (-1..1, Y negative
 * upward). Written by {@link InputPoller} each poll, read by the binding engine and the GUI.
 */
public class ControllerState {
    public boolean isConnected;

    public boolean buttonA;
    public boolean buttonB;
    public boolean buttonX;
    public boolean buttonY;
    public boolean buttonBack;
    public boolean buttonStart;
    public boolean buttonGuide;
    public boolean leftStickClick;
    public boolean rightStickClick;
    public boolean leftBumper;
    public boolean rightBumper;
    public boolean dpadUp;
    public boolean dpadDown;
    public boolean dpadLeft;
    public boolean dpadRight;
    public boolean paddle1;
    public boolean paddle2;
    public boolean paddle3;
    public boolean paddle4;
    public boolean touchpad;

    public float leftTrigger;
    public float rightTrigger;
    public float leftStickX;
    public float leftStickY;
    public float rightStickX;
    public float rightStickY;

    /** Releases every button and centres every axis. */
    public void clear() {
        buttonA = buttonB = buttonX = buttonY = false;
        buttonBack = buttonStart = buttonGuide = false;
        leftStickClick = rightStickClick = leftBumper = rightBumper = false;
        dpadUp = dpadDown = dpadLeft = dpadRight = false;
        paddle1 = paddle2 = paddle3 = paddle4 = touchpad = false;
        leftTrigger = rightTrigger = 0f;
        leftStickX = leftStickY = rightStickX = rightStickY = 0f;
    }
}
