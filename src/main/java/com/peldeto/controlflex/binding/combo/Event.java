package com.peldeto.controlflex.binding.combo;

/**
 * What a combo emits over its lifetime. Which of these a binding sees depends on its trigger
 * mode (see {@link ActiveComboManager}); {@link #DESTROY} is sent when a combo is torn down
 * from outside, e.g. at a phase or layer boundary.
 */
public enum Event {
    PRESS,
    HOLD,
    TAP,
    RELEASE,
    DELAY,
    LONG_PRESS,
    DESTROY,
    DOUBLE_PRESS,
    DOUBLE_TAP
}
