package com.peldeto.controlflex.gui.screenmenu;

import com.peldeto.controlflex.api.ActionLayer;
import com.peldeto.controlflex.binding.ActionBinding;
import com.peldeto.controlflex.binding.TriggerMode;
import com.peldeto.controlflex.binding.combo.Event;
import com.peldeto.controlflex.compat.RegisteredActionDispatcher;
import com.peldeto.controlflex.compat.RegisteredActionResolver;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.Collections;
import java.util.List;

/**
 * Runs the action picked on the screen menu, on the GUI tick after the pick: the registering
 * mod's handler gets it as a press, as if a button bound to it had been pressed on its screen.
 */
public final class ScreenMenuDispatcher {

    /**
     * The menu stands in for the action's buttons: a pick is a one-shot press whether or not the
     * player bound the action.
     */
    private static final List<String> MENU_BUTTON = Collections.singletonList("screen_menu");

    private ScreenMenuDispatcher() {}

    public static void dispatch(String action) {
        ControlFlexLogger.logInfo("[ScreenMenu] running " + action);
        RegisteredActionDispatcher.getInstance().onEvents(action,
                new ActionBinding(action, MENU_BUTTON, TriggerMode.PRESS),
                Collections.singletonList(Event.PRESS), ActionLayer.SCREEN,
                RegisteredActionResolver.getInstance().focusedClass(false));
    }
}
