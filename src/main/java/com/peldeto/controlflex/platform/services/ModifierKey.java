package com.peldeto.controlflex.platform.services;

/** A key binding's modifier, independent of the loader's own type. */
public enum ModifierKey { NONE, SHIFT, CONTROL, ALT }
