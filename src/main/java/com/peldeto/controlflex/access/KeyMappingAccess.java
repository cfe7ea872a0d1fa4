package com.peldeto.controlflex.access;

import com.peldeto.controlflex.compat.InputCompat;

/**
 * Duck interface that a mixin puts on the game's key binding, so the shared code can read the
 * bound and default keys that the binding keeps private.
 */
public interface KeyMappingAccess {
    // Implemented on KeyBinding by mixin.KeyMappingAccessor, which turns the binding's key into
    // InputCompat's form.

    /** The key the binding is bound to now. */
    InputCompat.Input controlflex$getKey();
}
