package com.peldeto.controlflex.input;

import com.peldeto.controlflex.compat.ModCompatConfig;
import com.peldeto.controlflex.compat.ModCompatManager;
import com.peldeto.controlflex.compat.ScreenHistory;

/**
 * The stick modes in the overlay phase, where no screen is open: a mod's overlay recorded in
 * {@link ScreenHistory} brings the modes its screen class has in the compat data. Without such an
 * override the sticks belong to the overlay's bindings.
 */
public class OverlayStickResolver {

    /** The two sides' modes; null where the overlay does not override the stick. */
    public record OverlayStickModes(ModCompatConfig.StickModeEntry left, ModCompatConfig.StickModeEntry right) {}

    /** The modes of the topmost recorded overlay, read fresh (the overlay can change any tick). */
    public OverlayStickModes resolve() {
        String overlay = ScreenHistory.getInstance().currentOverlayClass();
        if (overlay == null) return new OverlayStickModes(null, null);
        ModCompatManager manager = ModCompatManager.getInstance();
        return new OverlayStickModes(
                manager.resolveStickMode(overlay, ModCompatManager.StickSide.LEFT),
                manager.resolveStickMode(overlay, ModCompatManager.StickSide.RIGHT));
    }

    /**
     * Whether a mod override takes the side's stick from the overlay bindings: any mode that does
     * not leave it to cursor navigation (a stick that drives the cursor itself, or a disabled one).
     */
    public static boolean stickTakenByModOverride(OverlayStickModes modes, ModCompatManager.StickSide side) {
        ModCompatConfig.StickModeEntry entry = side == ModCompatManager.StickSide.LEFT ? modes.left() : modes.right();
        return entry != null && !StickOccupancy.keepsNaviAxis(entry.behavior);
    }
}
