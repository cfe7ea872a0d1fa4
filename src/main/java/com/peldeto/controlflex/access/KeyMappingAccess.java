package com.peldeto.controlflex.access;

/**
 * Duck interface that a mixin puts on the game's key binding, so the shared code can read the
 * bound and default keys that the binding keeps private.
 */
public interface KeyMappingAccess {
}
