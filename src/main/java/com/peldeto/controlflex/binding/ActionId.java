package com.peldeto.controlflex.binding;

/** Families of action ids that the engine routes specially. */
public final class ActionId {

    private ActionId() {}

    public static boolean isMouseWheelAction(String id) {
        return "mouse_wheel_up".equals(id) || "mouse_wheel_down".equals(id);
    }

    /** layer_main and layer_shift1..4: they switch the registry's active layer. */
    public static boolean isLayerSwitch(String id) {
        return id.startsWith("layer_");
    }

    public static boolean isMoveAction(String id) {
        return "move_forward".equals(id) || "move_backward".equals(id)
                || "move_left".equals(id) || "move_right".equals(id);
    }

    public static boolean isCursorNaviAction(String id) {
        return id.startsWith("cursor_navi_");
    }
}
