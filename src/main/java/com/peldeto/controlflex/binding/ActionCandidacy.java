package com.peldeto.controlflex.binding;

/**
 * Which actions run through the GUI path while a screen is open: the gui_* actions, the wheel,
 * the cursor navigation, delete_text and the modifiers. Game actions put on the gui layer do not.
 */
public final class ActionCandidacy {

    private ActionCandidacy() {}

    public static boolean isGuiAction(String actionId) {
        return actionId.startsWith("gui_") || actionId.startsWith("modifier_")
                || ActionId.isMouseWheelAction(actionId) || ActionId.isCursorNaviAction(actionId)
                || "delete_text".equals(actionId);
    }
}
