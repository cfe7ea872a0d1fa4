package com.peldeto.controlflex.binding;

/**
 * Which handling the controller gets this tick: the game ({@link #GAME}), an overlay over the
 * game with a free cursor ({@link #OVERLAY}, bindings of the "overlay" layer), or an open
 * screen ({@link #GUI}, bindings of the "gui" layer).
 */
public enum InputPhase {
    GAME,
    OVERLAY,
    GUI
}
