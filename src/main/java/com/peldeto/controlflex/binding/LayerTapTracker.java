package com.peldeto.controlflex.binding;

import java.util.HashMap;
import java.util.Map;

/**
 * Taps on a layer-switch button (a TAP binding sharing its button with a layer switch). The
 * press switches the layer at once, so the tap is tracked outside the combo manager and keeps
 * the layer it began on, where its binding is resolved until it ends.
 */
public final class LayerTapTracker {

    private static final class Tap {
        final String startLayer;
        int ticks = 1;

        Tap(String startLayer) {
            this.startLayer = startLayer;
        }
    }

    private final Map<String, Tap> taps = new HashMap<>();

    public void clear() {
        taps.clear();
    }

    /** The layer the action's tap in progress began on, or null. */
    public String startLayerOf(String actionId) {
        Tap tap = taps.get(actionId);
        return tap == null ? null : tap.startLayer;
    }

    /**
     * Advances the action's tap by one tick; true on the tick it completes: let go after being
     * held for at most {@code tapThresholdTicks} ticks (the press tick included).
     */
    public boolean onTick(String actionId, boolean anyJustPressed, boolean allPressed, boolean anyJustReleased,
                          String layer, int tapThresholdTicks) {
        Tap tap = taps.get(actionId);
        if (tap == null) {
            if (anyJustPressed && allPressed) taps.put(actionId, new Tap(layer));
            return false;
        }
        if (anyJustReleased || !allPressed) {
            taps.remove(actionId);
            return anyJustReleased && tap.ticks <= tapThresholdTicks;
        }
        tap.ticks++;
        return false;
    }
}
