package com.peldeto.controlflex.input;

import com.peldeto.controlflex.compat.ModCompatConfig;
import com.peldeto.controlflex.compat.ModCompatManager;

import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves which controller-input mode a vehicle needs, by the ridden entity's class
 * name, through the mod-compat configuration.
 *
 * <p>Result: null means "this ride has no special input need" -- drive as usual.
 */
public final class VehicleInputResolver {

    private VehicleInputResolver() {
    }

    /**
     * Resolves the controller-input mode for the local player right now, or {@code null}
     * when not riding or the ridden entity has no registered entry.
     */
    @Nullable
    public static VehicleInputMode resolve(@Nullable EntityPlayerSP player) {
        if (player == null) {
            return null;
        }
        // The entity the player is riding; null when not riding.
        Entity ridden = player.func_184187_bx();
        if (ridden == null) {
            return null;
        }
        // getClass().getName() gives the runtime class's binary name, so a subclass is looked up
        // under its own name and nested classes carry a '$' separator.
        return resolveForClass(ridden.getClass().getName());
    }

    /**
     * Resolves a mode from the ridden entity's fully-qualified class name. Split out of
     * {@link #resolve} so the lookup can be driven without a live {@code Entity}.
     */
    @Nullable
    static VehicleInputMode resolveForClass(@Nullable String className) {
        if (className == null) {
            return null;
        }
        ModCompatManager manager = ModCompatManager.getInstance();
        // Without a compat manager there is no mapping, so every ride drives as usual.
        if (manager == null) {
            return null;
        }
        ModCompatConfig.VehicleInputEntry entry = manager.resolveVehicleInput(className);
        // A missing entry yields null; otherwise the parse result of the entry's mode is returned
        // as is.
        return entry == null ? null : VehicleInputMode.parse(entry.mode);
    }
}
