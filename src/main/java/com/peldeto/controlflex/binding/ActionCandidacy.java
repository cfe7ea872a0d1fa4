package com.peldeto.controlflex.binding;

import com.peldeto.controlflex.binding.combo.ActionFlag;
import com.peldeto.controlflex.compat.ModCompatManager;
import com.peldeto.controlflex.compat.UserLayerOverrideStore;

/**
 * Which actions run through the GUI path while a screen is open: the gui_* actions, the wheel,
 * the cursor navigation, delete_text and the modifiers. Game actions put on the gui layer do not.
 * That is each action's default layer ("gui" or "main"); the player may choose the other one for
 * an action, and that choice ({@link UserLayerOverrideStore}, read by {@link ModCompatManager})
 * wins and is kept across restarts.
 */
public final class ActionCandidacy {

    private ActionCandidacy() {}

    public static boolean isGuiAction(String actionId) {
        return "gui".equals(ModCompatManager.getInstance().getLayerOverrides().getOverride(actionId)
                .orElse(defaultLayer(actionId)));
    }

    /**
     * The player's choice of layer for an action, "main" or "gui", written to the config folder at
     * once; the default layer (or any other value) drops the choice. A phase-persistent action
     * cannot be put on "gui": it stays held into the screen as a game action.
     */
    public static void chooseLayer(String actionId, String layer) {
        UserLayerOverrideStore store = ModCompatManager.getInstance().getLayerOverrides();
        store.setOverride(actionId, layer, defaultLayer(actionId));
        // Drops an illegal gui choice and saves whatever changed.
        store.sanitizePhasePersistentGuiOverrides(ActionCandidacy::isPhasePersistent);
    }

    /** Whether the action is flagged PHASE_PERSISTENT (the flags are the bindings' action list). */
    public static boolean isPhasePersistent(String actionId) {
        return new BindingRegistry().hasFlag(actionId, ActionFlag.PHASE_PERSISTENT);
    }

    private static String defaultLayer(String actionId) {
        return actionId.startsWith("gui_") || actionId.startsWith("modifier_")
                || ActionId.isMouseWheelAction(actionId) || ActionId.isCursorNaviAction(actionId)
                || "delete_text".equals(actionId) ? "gui" : "main";
    }
}
