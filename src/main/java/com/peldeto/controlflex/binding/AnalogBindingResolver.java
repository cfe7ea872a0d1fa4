package com.peldeto.controlflex.binding;

/**
 * Reads the bindings for what the analog channel can take over: the move group is analog on a
 * layer when its four actions are bound, each alone and held, to the four directions of one
 * stick, so the stick's deflection can drive movement instead of four on/off keys.
 */
public final class AnalogBindingResolver {

    private final BindingRegistry registry;

    public AnalogBindingResolver(BindingRegistry registry) {
        this.registry = registry;
    }

    public boolean isMoveGroupAnalog(String layer) {
        return isStickDirectionGroup(layer, "leftStick") || isStickDirectionGroup(layer, "rightStick");
    }

    private boolean isStickDirectionGroup(String layer, String stick) {
        return boundTo(layer, "move_forward", stick + "Up") && boundTo(layer, "move_backward", stick + "Down")
                && boundTo(layer, "move_left", stick + "Left") && boundTo(layer, "move_right", stick + "Right");
    }

    private boolean boundTo(String layer, String actionId, String button) {
        ActionBinding b = registry.getEffectiveBinding(actionId, layer);
        return b.getTriggerMode() == TriggerMode.HOLD && b.getControllerButtons().equals(java.util.List.of(button));
    }
}
