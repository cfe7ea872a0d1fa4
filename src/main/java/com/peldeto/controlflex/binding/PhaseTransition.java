package com.peldeto.controlflex.binding;

import com.peldeto.controlflex.binding.combo.ActionFlag;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Plans what happens to the active game actions at a phase or layer boundary. An active action
 * is preserved (kept on, its combo alive) when its buttons are all still held and the gesture
 * still means the same on the other side: the same binding there, and, across the GUI
 * boundary, an action flagged {@link ActionFlag#PHASE_PERSISTENT} (sneak held into an inventory
 * keeps shift-clicking). A toggled-on action survives a layer change when its binding is the
 * same on both layers. Everything else is released. Entering a screen suppresses the GUI
 * bindings of every button still held, so a carried press does not act in the screen.
 */
public final class PhaseTransition {

    /** Where bindings are read: the phase and the registry layer active in it. */
    public record BindingContext(InputPhase phase, String layer) {

        public static BindingContext of(InputPhase phase, String layer) {
            return new BindingContext(phase, layer);
        }

        /** The layer game actions are bound on: the overlay's own, else the registry layer. */
        String gameLayer() {
            return phase == InputPhase.OVERLAY ? "overlay" : layer;
        }
    }

    /**
     * @param fullCleanup       the boundary leaves the GUI: everything not preserved is reset
     * @param releaseActions    active actions to release (mutable; the caller drops the preserved)
     * @param preservedButtons  held buttons whose actions carry across
     * @param suppressedButtons held buttons whose GUI bindings stay silent until released
     */
    public record Plan(boolean fullCleanup, Set<String> releaseActions, Set<String> preservedButtons,
                       Set<String> suppressedButtons) {}

    public Plan plan(BindingContext from, BindingContext to, Map<String, Boolean> buttonStates,
                     Set<String> activeGameActions, BindingRegistry registry) {
        Set<String> release = new LinkedHashSet<>();
        Set<String> preservedButtons = new LinkedHashSet<>();
        for (String actionId : activeGameActions) {
            ActionBinding before = registry.getEffectiveBinding(actionId, from.gameLayer());
            if (carried(actionId, from, to, registry) && allHeld(before, buttonStates)) {
                preservedButtons.addAll(before.getControllerButtons());
            } else if (!(from.phase() == to.phase() && before.getTriggerMode().isToggleLatch()
                    && carried(actionId, from, to, registry))) {
                release.add(actionId);
            }
        }
        Set<String> suppressed = new LinkedHashSet<>();
        if (to.phase() == InputPhase.GUI && from.phase() != InputPhase.GUI) {
            buttonStates.forEach((button, held) -> {
                if (held) suppressed.add(button);
            });
        }
        boolean fullCleanup = from.phase() == InputPhase.GUI && to.phase() != InputPhase.GUI;
        return new Plan(fullCleanup, release, preservedButtons, suppressed);
    }

    /** Every action bound in {@code from} through {@code button} that carries across while all its buttons are held. */
    public static Collection<String> preservedActionsFor(String button, BindingContext from, BindingContext to,
                                                         Map<String, Boolean> states, BindingRegistry registry) {
        Set<String> ids = new LinkedHashSet<>();
        for (String actionId : BindingRegistry.getActionIds()) {
            ActionBinding b = registry.getEffectiveBinding(actionId, from.gameLayer());
            if (b.getControllerButtons().contains(button) && allHeld(b, states)
                    && carried(actionId, from, to, registry)) {
                ids.add(actionId);
            }
        }
        return ids;
    }

    /** Same bound gesture on both sides, and a GUI boundary only for phase-persistent actions. */
    private static boolean carried(String actionId, BindingContext from, BindingContext to, BindingRegistry registry) {
        ActionBinding before = registry.getEffectiveBinding(actionId, from.gameLayer());
        ActionBinding after = registry.getEffectiveBinding(actionId, to.gameLayer());
        if (!before.isBound() || !before.sameGesture(after)) return false;
        boolean acrossGui = (from.phase() == InputPhase.GUI) != (to.phase() == InputPhase.GUI);
        return !acrossGui || registry.hasFlag(actionId, ActionFlag.PHASE_PERSISTENT);
    }

    private static boolean allHeld(ActionBinding b, Map<String, Boolean> states) {
        if (!b.isBound()) return false;
        for (String button : b.getControllerButtons()) {
            if (!Boolean.TRUE.equals(states.get(button))) return false;
        }
        return true;
    }
}
