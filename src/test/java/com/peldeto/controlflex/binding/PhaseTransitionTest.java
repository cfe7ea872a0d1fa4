/*
 * Checks the plans PhaseTransition builds when input moves between phases (GAME, GUI, OVERLAY) or
 * between layers, using the bindings of a fresh BindingRegistry. Each case gives the buttons held,
 * the active action ids and the from and to contexts. It then checks four things: which held
 * buttons keep their actions, which actions get released, which buttons are suppressed, and
 * whether a full cleanup is asked for. preservedActionsFor is checked beside each plan to name the
 * actions that a preserved button keeps.
 */
package com.peldeto.controlflex.binding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Transition plans over the shipped default bindings (sneak on B is PHASE_PERSISTENT). */
class PhaseTransitionTest {

    private final BindingRegistry registry = new BindingRegistry();
    private final PhaseTransition transition = new PhaseTransition();

    /**
     * Wraps the varargs action ids in a LinkedHashSet, so the plan sees them in the order given.
     */
    private PhaseTransition.Plan plan(InputPhase from, String fromLayer, InputPhase to, String toLayer,
                                      Map<String, Boolean> held, String... active) {
        return transition.plan(PhaseTransition.BindingContext.of(from, fromLayer),
                PhaseTransition.BindingContext.of(to, toLayer), held, new LinkedHashSet<>(List.of(active)), registry);
    }

    @Test
    void enteringAScreenKeepsOnlyHeldPhasePersistentActionsAndSuppressesHeldButtons() {
        // buttonA is in the map but false, so it counts as not held and shows up in neither the
        // preserved nor the suppressed set.
        Map<String, Boolean> held = Map.of("leftStickUp", true, "buttonB", true, "buttonA", false);
        PhaseTransition.Plan p = plan(InputPhase.GAME, "main", InputPhase.GUI, "main", held,
                "move_forward", "sneak", "jump");
        assertFalse(p.fullCleanup());
        // Only buttonB survives, because the sneak action on it is phase-persistent; leftStickUp's
        // move_forward does not carry into the screen.
        assertEquals(Set.of("buttonB"), p.preservedButtons());
        assertEquals(Set.of("move_forward", "jump"), p.releaseActions());
        // Suppression covers every held button, including the preserved buttonB. jump is released
        // even though its button is not held.
        assertEquals(Set.of("leftStickUp", "buttonB"), p.suppressedButtons());
        assertEquals(List.of("sneak"), List.copyOf(PhaseTransition.preservedActionsFor("buttonB",
                PhaseTransition.BindingContext.of(InputPhase.GAME, "main"),
                PhaseTransition.BindingContext.of(InputPhase.GUI, "main"), held, registry)));

        // The reverse direction, from the screen back to the game with no active actions, asks for
        // a full cleanup instead.
        assertTrue(plan(InputPhase.GUI, "main", InputPhase.GAME, "main", held).fullCleanup());
    }

    @Test
    void layerAndOverlayChangesKeepOnlyTheSameHeldGesture() {
        Map<String, Boolean> held = Map.of("leftStickUp", true, "dpadDown", true);
        // shift1 inherits move_forward from main but unbinds drop; a toggle stays latched.
        PhaseTransition.Plan p = plan(InputPhase.GAME, "main", InputPhase.GAME, "shift1", held,
                "move_forward", "drop", "toggle_sneak");
        // Within GAME, leftStickUp keeps move_forward because shift1 inherits it. The latched
        // toggle_sneak is neither preserved nor released.
        assertEquals(Set.of("leftStickUp"), p.preservedButtons());
        assertEquals(Set.of("drop"), p.releaseActions());
        assertTrue(p.suppressedButtons().isEmpty());
        assertEquals(List.of("move_forward"), List.copyOf(PhaseTransition.preservedActionsFor("leftStickUp",
                PhaseTransition.BindingContext.of(InputPhase.GAME, "main"),
                PhaseTransition.BindingContext.of(InputPhase.GAME, "shift1"), held, registry)));

        // The overlay has bindings of its own: walking does not carry into it.
        p = plan(InputPhase.GAME, "main", InputPhase.OVERLAY, "main", held, "move_forward");
        // OVERLAY has bindings of its own, so the same held stick preserves nothing and
        // move_forward is released.
        assertTrue(p.preservedButtons().isEmpty());
        assertEquals(Set.of("move_forward"), p.releaseActions());
    }
}
