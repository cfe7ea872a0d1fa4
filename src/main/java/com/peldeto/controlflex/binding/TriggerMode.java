package com.peldeto.controlflex.binding;

/**
 * When a binding's action fires, measured over the ticks its buttons are held (thresholds from
 * {@link BindingRegistry}): on press, on release, while held, on a quick tap, as an on/off
 * toggle, after a short delay, after a long hold, or on a second press/tap that follows a tap.
 */
public enum TriggerMode {
    PRESS,
    RELEASE,
    HOLD,
    TAP,
    TOGGLE,
    DELAY_PRESS,
    DELAY_HOLD,
    LONG_PRESS,
    LONG_HOLD,
    DOUBLE_PRESS,
    DOUBLE_HOLD,
    DOUBLE_TAP,
    DOUBLE_TOGGLE;

    /** Modes whose action stays on after the buttons are let go, until fired again. */
    public boolean isToggleLatch() {
        return this == TOGGLE || this == DOUBLE_TOGGLE;
    }

    /** Modes whose action stays on while the buttons are held and ends on release. */
    public boolean isHoldSustain() {
        return this == HOLD || this == DELAY_HOLD || this == LONG_HOLD || this == DOUBLE_HOLD;
    }
}
