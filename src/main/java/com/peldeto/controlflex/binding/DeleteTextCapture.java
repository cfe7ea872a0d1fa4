package com.peldeto.controlflex.binding;

import com.peldeto.controlflex.ControlFlex;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * While delete_text's buttons are held, they belong to it: other bindings on any of them stay
 * silent, so deleting in a text field does not also click or go back.
 */
public final class DeleteTextCapture {

    private DeleteTextCapture() {}

    /**
     * The buttons captured this tick: delete_text's buttons on {@code layer} when all are held
     * and the hold began as a press of them (a new edge, or captured the tick before). A null
     * layer (the game, which has no text field) captures nothing.
     */
    public static Set<String> buttons(String layer, Map<String, Boolean> cur, Map<String, Boolean> prev,
                                      Set<String> previousCaptured) {
        BindingRegistry registry = ControlFlex.getBindingRegistry();
        if (layer == null || registry == null) return new LinkedHashSet<>();
        List<String> buttons = registry.getEffectiveBinding("delete_text", layer).getControllerButtons();
        boolean allHeld = !buttons.isEmpty();
        boolean edge = false;
        for (String b : buttons) {
            boolean now = Boolean.TRUE.equals(cur.get(b));
            allHeld &= now;
            edge |= now && !Boolean.TRUE.equals(prev.get(b));
        }
        if (allHeld && (edge || previousCaptured.containsAll(buttons))) return new LinkedHashSet<>(buttons);
        return new LinkedHashSet<>();
    }

    /** Whether a binding on {@code buttons} is silenced by the capture. */
    public static boolean swallows(List<String> buttons, Set<String> captured) {
        for (String b : buttons) {
            if (captured.contains(b)) return true;
        }
        return false;
    }
}
