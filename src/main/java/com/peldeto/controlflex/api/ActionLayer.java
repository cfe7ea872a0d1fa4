package com.peldeto.controlflex.api;

/**
 * The input layer an action registered by another mod belongs to. {@link #SCREEN} actions are
 * offered as GUI candidates while a screen of the registering class has focus.
 */
public enum ActionLayer {
    SCREEN
}
