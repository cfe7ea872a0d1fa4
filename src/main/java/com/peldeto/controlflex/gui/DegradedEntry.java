package com.peldeto.controlflex.gui;

import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.runtime.ModHealth;

import net.minecraft.client.gui.GuiScreen;

/**
 * Routes the in-game entry point:
 * <ul>
 *   <li>healthy   -&gt; the normal {@link SettingsScreen};</li>
 *   <li>degraded  -&gt; {@link MixinHealthScreen}, which states the reason and offers Copy Report.</li>
 * </ul>
 */
public final class DegradedEntry {

    private DegradedEntry() {}

    /**
     * Register the Controls-screen injector with the screen service.
     */
    public static void installUi() {
        Services.SCREEN.registerScreenInitListener(new ControlsScreenInjector());
    }

    /**
     * Open the in-game entry screen: the settings screen when healthy, the diagnostic screen when
     * degraded.
     */
    public static GuiScreen openEntryScreen(final GuiScreen parent) {
        // Health is checked on every call, not cached, so the screen chosen follows the state at
        // the moment it is opened; the parent is passed on unchanged.
        return ModHealth.isDegraded()
                ? MixinHealthScreen.create(parent)
                : SettingsScreen.create(parent);
    }
}
