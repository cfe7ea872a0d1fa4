package com.peldeto.controlflex.binding;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * On entering the GUI, buttons already held are a gesture carried over from the game, not a
 * press in the screen: seeding them into the previous snapshot takes away their press edge.
 */
public final class PhaseEdgeSeed {

    private PhaseEdgeSeed() {}

    public static boolean needed(InputPhase from, InputPhase to) {
        return to == InputPhase.GUI && from != InputPhase.GUI;
    }

    /** Marks every button held in {@code currentGui} as held in {@code previousGui}; returns them. */
    public static Set<String> apply(Map<String, Boolean> previousGui, Map<String, Boolean> currentGui) {
        Set<String> held = new LinkedHashSet<>();
        currentGui.forEach((button, pressed) -> {
            if (pressed) held.add(button);
        });
        for (String button : held) previousGui.put(button, true);
        return held;
    }
}
