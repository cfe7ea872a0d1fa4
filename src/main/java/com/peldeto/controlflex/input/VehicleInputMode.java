package com.peldeto.controlflex.input;

import java.util.Locale;

/**
 * The controller input a ridden vehicle needs ({@link VehicleInputResolver}): the move keys, as a
 * player walks, or the analog stick values for vehicles that steer by degree.
 */
public enum VehicleInputMode {
    DIGITAL,
    ANALOG;

    /** The mode named in the compat data (any case), or null for a missing or unknown name. */
    public static VehicleInputMode parse(String name) {
        if (name == null) return null;
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
