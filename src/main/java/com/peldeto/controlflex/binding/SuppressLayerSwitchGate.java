package com.peldeto.controlflex.binding;

import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Keeps a layer switch from firing while an action that the mod-compat settings mark as
 * suppressing layer switches is held on the same layer through one of the switch's buttons
 * (e.g. another mod's LB+A gesture must not also flip the layer bound to LB).
 */
public final class SuppressLayerSwitchGate {

    private SuppressLayerSwitchGate() {}

    public static boolean isGated(String actionId, String layer, BindingRegistry registry,
                                  Map<String, Boolean> pressed, Predicate<String> isSuppressLayerSwitchAction) {
        List<String> switchButtons = registry.getEffectiveBinding(actionId, layer).getControllerButtons();
        for (String other : BindingRegistry.getActionIds()) {
            if (other.equals(actionId) || !isSuppressLayerSwitchAction.test(other)) continue;
            ActionBinding b = registry.getEffectiveBinding(other, layer);
            if (!b.isBound()) continue;
            boolean held = true;
            boolean shares = false;
            for (String button : b.getControllerButtons()) {
                held &= Boolean.TRUE.equals(pressed.get(button));
                shares |= switchButtons.contains(button);
            }
            if (held && shares) return true;
        }
        return false;
    }
}
