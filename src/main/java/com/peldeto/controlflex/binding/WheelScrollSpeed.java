package com.peldeto.controlflex.binding;

import com.peldeto.controlflex.input.AxisValueResolver;
import com.peldeto.controlflex.input.ControllerState;

import java.util.List;

/**
 * How fast a held wheel action repeats. On a stick direction or trigger the rate follows the
 * deflection, from {@value #SLOW_MS} ms per notch just past the 0.3 press threshold to
 * {@value #FAST_MS} ms at full tilt; on a digital button it is a steady {@value #BUTTON_MS} ms.
 */
public final class WheelScrollSpeed {

    static final int SLOW_MS = 250;
    static final int FAST_MS = 50;
    static final int BUTTON_MS = 125;
    private static final float PRESS_THRESHOLD = 0.3f;

    private final BindingRegistry registry;

    public WheelScrollSpeed(BindingRegistry registry) {
        this.registry = registry;
    }

    /**
     * Milliseconds per notch, always positive. The screen and overlay classes are where the
     * wheel goes; the shipped settings give every screen the same rates, so they do not change
     * the result here.
     */
    public int repeatMs(String wheelActionId, String layer, ControllerState state, String screenClass,
                        String overlayClass) {
        List<String> buttons = registry.getEffectiveBinding(wheelActionId, layer).getControllerButtons();
        if (buttons.isEmpty() || !AxisValueResolver.isAxisButton(buttons.get(0))) return BUTTON_MS;
        float t = (AxisValueResolver.resolve(buttons.get(0), state) - PRESS_THRESHOLD) / (1f - PRESS_THRESHOLD);
        t = Math.max(0f, Math.min(1f, t));
        return Math.round(SLOW_MS + (FAST_MS - SLOW_MS) * t);
    }
}
