package com.peldeto.controlflex.keyboard;

import com.peldeto.controlflex.util.ControlFlexLogger;

/**
 * Whether the on-screen keyboard may show: only while the controller is enabled and the UI was
 * last driven by the gamepad. A gamepad press marks the UI gamepad-driven (BindingMapper); a
 * physical mouse press (ScreenMouseUiModeMixin) or a hardware Esc on the open keyboard
 * ({@link KeyboardLayer}) marks it keyboard/mouse-driven, which hides the keyboard until the pad
 * is used again.
 */
public final class OnScreenKeyboardGate {

    private static final OnScreenKeyboardGate INSTANCE = new OnScreenKeyboardGate();

    private boolean controllerEnabled = true;
    /** False until the pad is first used: a player on keyboard and mouse never sees the keyboard. */
    private boolean gamepadUi;

    private OnScreenKeyboardGate() {}

    public static OnScreenKeyboardGate get() {
        return INSTANCE;
    }

    /** Mirrors the engine's master switch, set by BindingMapper every tick. */
    public void setControllerEnabled(boolean enabled) {
        controllerEnabled = enabled;
    }

    public void markGamepadUi() {
        if (!gamepadUi) ControlFlexLogger.logDebug("[OSK] UI mode: gamepad");
        gamepadUi = true;
    }

    public void markKbmUi() {
        if (gamepadUi) ControlFlexLogger.logDebug("[OSK] UI mode: keyboard/mouse");
        gamepadUi = false;
    }

    /** Whether the keyboard may show now. */
    public boolean allowsKeyboard() {
        return controllerEnabled && gamepadUi;
    }

    /**
     * Whether an LWJGL mouse event is a real button press: a button (not a move or wheel event,
     * which carry button -1), going down, and not synthesised by the virtual KBM injector.
     */
    public static boolean isPhysicalMousePress(int button, boolean pressed, boolean injecting) {
        return button >= 0 && pressed && !injecting;
    }
}
