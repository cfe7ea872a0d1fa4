package com.peldeto.controlflex.gui.radial;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.binding.ActionBinding;
import com.peldeto.controlflex.binding.ActionDispatcher;
import com.peldeto.controlflex.binding.BindingMapper;
import com.peldeto.controlflex.binding.TriggerMode;
import com.peldeto.controlflex.compat.InputCompat;
import com.peldeto.controlflex.input.ControllerState;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One use of the radial menu, from the press of its button to the release. While the ring is
 * open the session only remembers the button(s) that opened it and the layer they were on. Once
 * a slot is picked it enters the dispatch phase: the picked action is temporarily bound to those
 * same buttons (the {@link Overlay}) and one synthetic press is pending, because the buttons are
 * already down and the binding engine would never see a fresh press. The engine fires that press
 * ({@link #consumePendingSyntheticPress()}); for HOLD the action stays down until the buttons are
 * let go, which ends the session and releases it.
 */
public final class RadialTempBindingSession {

    private enum Phase { IDLE, MENU, DISPATCH }

    /**
     * The temporary bindings of a session: the picked action bound to the radial button(s) on the
     * session's layer, in place of the action's own binding.
     */
    public static final class Overlay {
        private String actionId;
        private String layer;
        private ActionBinding binding;

        /** The temporary binding of the action on the layer, or null when it has none. */
        public ActionBinding getOverlayBinding(String actionId, String layer) {
            return binding != null && actionId.equals(this.actionId) && layer.equals(this.layer)
                    ? binding : null;
        }

        void set(String actionId, String layer, ActionBinding binding) {
            this.actionId = actionId;
            this.layer = layer;
            this.binding = binding;
        }

        void clear() {
            set(null, null, null);
        }
    }

    private Phase phase = Phase.IDLE;
    private String sessionLayer = "main";
    private List<String> triggerButtons = Collections.emptyList();
    private String mappedActionId;
    private TriggerMode overlayTriggerMode = TriggerMode.PRESS;
    private boolean pendingSyntheticPress;
    private final Overlay overlay = new Overlay();

    /** Starts a session for an opening ring; the buttons are those of the radial binding. */
    void begin(List<String> buttons, String layer) {
        end();
        phase = Phase.MENU;
        triggerButtons = new ArrayList<>(buttons);
        sessionLayer = layer;
    }

    /** A slot was picked: bind its action to the radial buttons and queue the first press. */
    void dispatch(String actionId, TriggerMode mode) {
        phase = Phase.DISPATCH;
        mappedActionId = actionId;
        overlayTriggerMode = mode;
        overlay.set(actionId, sessionLayer, new ActionBinding(actionId, triggerButtons, mode));
        pendingSyntheticPress = true;
        ControlFlexLogger.logInfo("[Radial] dispatch " + actionId + " (" + mode + ") on " + triggerButtons);
    }

    /** Ends the session, whatever its phase; a use-item task it started stops with it. */
    void end() {
        if (phase == Phase.IDLE) {
            return;
        }
        if (phase == Phase.DISPATCH && !pendingSyntheticPress && overlayTriggerMode == TriggerMode.HOLD) {
            releaseHeldAction(mappedActionId);
        }
        phase = Phase.IDLE;
        mappedActionId = null;
        pendingSyntheticPress = false;
        overlay.clear();
        UseItemTask.stop();
    }

    /**
     * The engine keeps a HOLD press of the session active with no release scheduled, and its
     * combos never saw the radial buttons go down, so no release comes from them: the session
     * lets the action go itself, unless the engine already did (a screen opened meanwhile).
     */
    private static void releaseHeldAction(String actionId) {
        BindingMapper mapper = ControlFlex.getBindingMapper();
        if (mapper == null || !mapper.getActionStateTracker().isGameActionActive(actionId)) {
            return;
        }
        ActionDispatcher dispatcher = mapper.getActionDispatcher();
        dispatcher.activateAction(actionId, false);
        mapper.getActionStateTracker().removeActiveGameAction(actionId);
        Set<InputCompat.Input> pressed = new LinkedHashSet<>();
        Set<InputCompat.Input> released = new LinkedHashSet<>();
        dispatcher.collectForgeKey(actionId, false, pressed, released);
        dispatcher.dispatchForgeKeyEvents(pressed, released);
    }

    /**
     * Ends the dispatch phase once its press has fired and the radial buttons are let go. This
     * runs at the end of the client tick, after the binding engine's work, so the overlay binding
     * holds for the whole tick the buttons are let go on.
     */
    void tick(ControllerState state) {
        if (phase == Phase.DISPATCH && !pendingSyntheticPress && !triggerHeld(state)) {
            end();
        }
    }

    /** Whether every radial button is still down; a session without buttons never holds. */
    boolean triggerHeld(ControllerState state) {
        if (triggerButtons.isEmpty()) {
            return false;
        }
        for (String button : triggerButtons) {
            if (!isHeld(button, state)) {
                return false;
            }
        }
        return true;
    }

    boolean isMenuPhase() {
        return phase == Phase.MENU;
    }

    public String getSessionLayer() {
        return sessionLayer;
    }

    public boolean isDispatchPhase() {
        return phase == Phase.DISPATCH;
    }

    /** True once per picked slot: the caller then fires the press itself. */
    public boolean consumePendingSyntheticPress() {
        boolean pending = pendingSyntheticPress;
        pendingSyntheticPress = false;
        return pending;
    }

    /** The picked action, or null before a slot is picked. */
    public String getMappedActionId() {
        return mappedActionId;
    }

    public TriggerMode getOverlayTriggerMode() {
        return overlayTriggerMode;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    /** From the ring opening until the picked action's buttons are let go. */
    public boolean isActive() {
        return phase != Phase.IDLE;
    }

    /** Whether a button id is down, as the binding engine reads its buttons this tick. */
    static boolean isHeld(String button, ControllerState s) {
        BindingMapper mapper = ControlFlex.getBindingMapper();
        if (mapper == null) return false;
        Map<String, Boolean> states = new HashMap<>();
        mapper.buildButtonStateMap(s, states);
        return states.getOrDefault(button, false);
    }
}
