package com.peldeto.controlflex.compat;

/**
 * Navigation of an active suggestion dropdown from outside it: a key press,
 * moving the highlighted row, and accepting it. Implemented by a mixin accessor.
 */
public interface SuggestionsListAccess {
    boolean controlflex$keyPressed(int keyCode, int scanCode, int modifiers);

    /**
     * No range is enforced on direction here; any limit is up to the implementer.
     */
    void controlflex$cycle(int direction);

    void controlflex$useSuggestion();
}
