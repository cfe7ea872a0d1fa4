package com.peldeto.controlflex.input;

import com.peldeto.controlflex.compat.MCCompat;
import com.peldeto.controlflex.compat.ModCompatConfig;
import com.peldeto.controlflex.compat.ModCompatManager;
import com.peldeto.controlflex.compat.ScreenFqns;
import com.peldeto.controlflex.util.ControlFlexLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

/**
 * The stick modes in force for the open screen, from the compat data: per side a
 * {@link ModCompatConfig.StickModeEntry}, or null where the screen has none (the stick is left to
 * the bindings). The binding engine refreshes them once a tick and reads them all tick long.
 */
public class StickModeController {

    private ModCompatConfig.StickModeEntry leftStickMode;
    private ModCompatConfig.StickModeEntry rightStickMode;
    private String screenClass;

    /** Looks the open screen up again; with no screen open both sides have no mode. */
    public void updateModes(Minecraft mc) {
        GuiScreen screen = MCCompat.getScreen(mc);
        String name = screen == null ? null : ScreenFqns.canonical(screen);
        ModCompatManager manager = ModCompatManager.getInstance();
        leftStickMode = name == null ? null : manager.resolveStickMode(name, ModCompatManager.StickSide.LEFT);
        rightStickMode = name == null ? null : manager.resolveStickMode(name, ModCompatManager.StickSide.RIGHT);
        if (name != null && !name.equals(screenClass) && (leftStickMode != null || rightStickMode != null)) {
            ControlFlexLogger.logDebug("[StickMode] " + name + ": left=" + behavior(leftStickMode)
                    + " right=" + behavior(rightStickMode));
        }
        screenClass = name;
    }

    private static String behavior(ModCompatConfig.StickModeEntry entry) {
        return entry == null ? "default" : entry.behavior;
    }

    public ModCompatConfig.StickModeEntry getLeftStickMode() {
        return leftStickMode;
    }

    public ModCompatConfig.StickModeEntry getRightStickMode() {
        return rightStickMode;
    }
}
