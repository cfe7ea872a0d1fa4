package com.peldeto.controlflex.binding;

import java.util.List;

/**
 * One action's binding on one layer: the buttons that must all be held (controller ids such as
 * "buttonA" or "leftStickUp", or keyboard ids of {@link BindingKeyboardIds}) and the trigger
 * mode. A binding with no buttons is unbound.
 */
public final class ActionBinding {

    private final String actionId;
    private final List<String> controllerButtons;
    private final TriggerMode triggerMode;

    public ActionBinding(String actionId, List<String> controllerButtons, TriggerMode triggerMode) {
        this.actionId = actionId;
        this.controllerButtons = List.copyOf(controllerButtons);
        this.triggerMode = triggerMode;
    }

    public String getActionId() {
        return actionId;
    }

    public List<String> getControllerButtons() {
        return controllerButtons;
    }

    public TriggerMode getTriggerMode() {
        return triggerMode;
    }

    public boolean isBound() {
        return !controllerButtons.isEmpty();
    }

    /** Same buttons and same mode: the binding reacts to a gesture exactly as {@code other} does. */
    public boolean sameGesture(ActionBinding other) {
        return controllerButtons.equals(other.controllerButtons) && triggerMode == other.triggerMode;
    }

    @Override
    public String toString() {
        return actionId + "=" + String.join("+", controllerButtons) + " " + triggerMode;
    }
}
