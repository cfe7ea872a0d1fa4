package com.peldeto.controlflex.binding;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.access.KeyMappingAccess;
import com.peldeto.controlflex.api.ActionLayer;
import com.peldeto.controlflex.binding.combo.ActiveComboManager;
import com.peldeto.controlflex.binding.combo.DoubleHoldInterrupt;
import com.peldeto.controlflex.binding.combo.Event;
import com.peldeto.controlflex.binding.combo.EventSink;
import com.peldeto.controlflex.binding.combo.RecordingEventSink;
import com.peldeto.controlflex.compat.Glfw;
import com.peldeto.controlflex.compat.InputCompat;
import com.peldeto.controlflex.compat.InteractiveContextRegistry;
import com.peldeto.controlflex.compat.Java8Compat;
import com.peldeto.controlflex.compat.MCCompat;
import com.peldeto.controlflex.compat.ModCompatConfig;
import com.peldeto.controlflex.compat.ModCompatManager;
import com.peldeto.controlflex.compat.RegisteredActionDispatcher;
import com.peldeto.controlflex.compat.RegisteredActionRegistry;
import com.peldeto.controlflex.compat.RegisteredActionResolver;
import com.peldeto.controlflex.compat.ScreenFqns;
import com.peldeto.controlflex.compat.ScreenHandlerRouter;
import com.peldeto.controlflex.compat.ScreenHistory;
import com.peldeto.controlflex.gui.GuiActionHandler;
import com.peldeto.controlflex.gui.handler.BindingCaptureHandler;
import com.peldeto.controlflex.gui.radial.RadialMenuManager;
import com.peldeto.controlflex.gui.radial.RadialMenuScreen;
import com.peldeto.controlflex.gui.radial.RadialTempBindingSession;
import com.peldeto.controlflex.gui.screenmenu.ScreenMenuConfig;
import com.peldeto.controlflex.gui.screenmenu.ScreenMenuDispatcher;
import com.peldeto.controlflex.gui.screenmenu.ScreenMenuMask;
import com.peldeto.controlflex.gui.screenmenu.ScreenMenuPreviewScreen;
import com.peldeto.controlflex.gui.screenmenu.ScreenMenuSession;
import com.peldeto.controlflex.input.AxisValueResolver;
import com.peldeto.controlflex.input.ControllerState;
import com.peldeto.controlflex.input.CursorController;
import com.peldeto.controlflex.input.GlfwPollKeyState;
import com.peldeto.controlflex.input.InputPoller;
import com.peldeto.controlflex.input.MouseStickHandler;
import com.peldeto.controlflex.input.OverlayStickResolver;
import com.peldeto.controlflex.input.RadialCursorHandler;
import com.peldeto.controlflex.input.StickModeController;
import com.peldeto.controlflex.input.StickOccupancy;
import com.peldeto.controlflex.keyboard.DeleteTextAction;
import com.peldeto.controlflex.keyboard.KeyboardBindingCapture;
import com.peldeto.controlflex.keyboard.OnScreenKeyboardGate;
import com.peldeto.controlflex.keyboard.OnScreenKeyboardSession;
import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.util.ControlFlexLogger;
import com.peldeto.controlflex.util.SplitscreenSupport;
import com.peldeto.controlflex.util.SplitscreenSupportHooks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.settings.KeyBinding;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.input.Mouse;

/**
 * Maps controller button presses to actions based on bindings
 * Runs every tick to check button states and trigger actions
 * <p>
 * Delegates combo evaluation to {@link ActiveComboManager} (game/GUI layers).
 */
public class BindingMapper {

    private final Minecraft mc;
    private final BindingRegistry bindingRegistry;
    private final InputPoller inputPoller;
    private final VirtualKbmManager virtualKbmManager;
    private final ActionStateTracker stateTracker;
    private final ActionDispatcher actionDispatcher;
    private final CursorController cursorController;
    private final GuiActionHandler guiActionHandler;
    private final StickModeController stickModeController = new StickModeController();
    private final RadialCursorHandler radialCursorHandler = new RadialCursorHandler();
    private final AnalogBindingResolver analogResolver;

    /**
     * Last tick's analog-ownership of the move group — edge-detects the
     * move capability turning ON so held digital move keys can be force-released
     */
    private boolean moveAnalogLastTick = false;

    /**
     * Get the stick mode controller
     */
    public StickModeController getStickModeController() {
        return stickModeController;
    }

    /**
     * Screen that was active during the last GUI tick.
     * Used to detect when a new screen opens so radial state is cleared fresh.
     */
    private GuiScreen guiStickRadialScreenRef = null;

    private static ActionDispatcher staticActionDispatcher;

    /**
     * Virtual modifier check for Mixins.
     * Returns true if shift is virtually held or synthetically held (left or right shift key).
     */
    public static boolean isVirtualShiftDown() {
        if (ActionDispatcher.isVirtualShiftDown()) return true;
        return GlfwPollKeyState.isSyntheticDown(GLFW.GLFW_KEY_LEFT_SHIFT)
                || GlfwPollKeyState.isSyntheticDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean isVirtualControlDown() {
        return ActionDispatcher.isVirtualControlDown();
    }

    public static boolean isVirtualAltDown() {
        return ActionDispatcher.isVirtualAltDown();
    }

    // Track previous state for edge detection
    private Map<String, Boolean> previousButtonStates = new LinkedHashMap<>();
    /**
     * Both maps are swapped every tick rather than copied; keys are button ids.
     */
    private Map<String, Boolean> currentButtonStates = new LinkedHashMap<>();

    /**
     * Replaced every tick by refreshDeleteTextCapture.
     */
    private Set<String> deleteTextCapturedButtons = new HashSet<>();

    /**
     * Buttons whose GUI bindings are suppressed while still held across a phase
     * transition; entries drop out once the button is released in the GUI.
     */
    private final Set<String> suppressedHeldButtons = new LinkedHashSet<>();

    /**
     * Actions preserved when the GUI opened. Their combos survive the GUI-tick
     * destroy pass; replaced by a fresh value on cleanup.
     */
    private Set<String> preservedGameActions = Java8Compat.set();

    /**
     * Set on entry to the GUI phase so the first GUI dispatch tick seeds edge
     * history before input resolution. A button already physically held at the
     * transition is a carried gesture, not a fresh press.
     */
    private boolean guiEdgeSeedPending;

    /**
     * Plans which actions are released, preserved and suppressed on phase and
     * layer transitions.
     */
    private final PhaseTransition phaseTransition = new PhaseTransition();

    /**
     * Kept separate from the game maps, so GUI ticks do not disturb game-phase edges.
     */
    private Map<String, Boolean> previousGuiButtonStates = new LinkedHashMap<>();
    private Map<String, Boolean> currentGuiButtonStates = new LinkedHashMap<>();

    /**
     * Capturing owners blocking all BindingMapper processing while non-empty.
     * Owner IDs for observability + idempotency on duplicate calls.
     */
    private final Set<String> capturingBindingOwners = new LinkedHashSet<>();

    /**
     * Current input phase: determines which layer of handling to use this tick.
     */
    private InputPhase phase = InputPhase.GAME;

    /**
     * Consecutive-tick streaks for GAME↔OVERLAY transitions — a single-tick resolver
     * flip must not flip the phase.
     */
    private int overlayEnterStreak = 0;
    private int overlayExitStreak = 0;

    /**
     * Last screen reference observed on the client tick — a new screen is
     * recorded into the screen history.
     */
    private GuiScreen lastScreenRef;

    /**
     * Master switch for the controller pipeline.
     * When false, onClientTick only advances housekeeping and returns;
     * the false transition performs a full context-switch cleanup.
     */
    private boolean controllerEnabled = true;

    /**
     * Toggle Sneak: whether "sneak" is currently latched on through a controller press.
     */
    private boolean toggleSneakActive = false;
    /**
     * Per-tick gesture signals: a HOLD-style sneak press and a toggle fire,
     * set by the game event sink and composed into the latch at the end of
     * {@code handleGameInputCore}.
     */
    private boolean sneakPressedThisTick;
    private boolean toggleSneakFiredThisTick;
    /**
     * Toggle latch snapshotted at the start of the current sneak gesture; used
     * for the compose when a press and a toggle fire land in the same tick.
     */
    private boolean sneakGestureStartLatch;
    private boolean toggleSprintActive = false;
    private boolean sprintPressedThisTick;
    private boolean toggleSprintFiredThisTick;
    /** @see #sneakGestureStartLatch */
    private boolean sprintGestureStartLatch;

    /** Fluid-jump sustain tick counter. */
    private int fluidJumpSustainTicks;

    public boolean isToggleSneakActive() { return toggleSneakActive; }
    public void setToggleSneakActive(boolean v) { this.toggleSneakActive = v; }
    public boolean isToggleSprintActive() { return toggleSprintActive; }
    public void setToggleSprintActive(boolean v) { this.toggleSprintActive = v; }

    // --- Final fields ---
    private final ActiveComboManager gameManager = new ActiveComboManager();
    /**
     * Persistent GUI combo manager (survives screen open/close).
     */
    private final ActiveComboManager guiManager = new ActiveComboManager();

    /**
     * Layer seen on the previous game tick; a difference triggers the layer
     * transition plan.
     */
    private String previousLayer = "main";
    /**
     * Cleared by both cleanups, so a tap started before a screen or context switch never fires
     * after it.
     */
    private final LayerTapTracker tapTracker = new LayerTapTracker();
    /**
     * Buttons of TAP bindings that share a button with a layer switch, collected
     * each game tick.
     */
    private final Set<String> tapOwnedButtons = new HashSet<>();

    // --- Constants ---
    private static final float TRIGGER_THRESHOLD = 0.5f;
    /**
     * Game actions re-activated after GUI exit when their HOLD-style binding's
     * buttons are still physically held.
     */
    private static final List<String> REACTIVATE_AFTER_GUI_EXIT = Java8Compat.list(
            "move_forward", "move_backward", "move_left", "move_right", "sprint"
    );

    public BindingMapper(BindingRegistry bindingRegistry, InputPoller inputPoller, VirtualKbmManager virtualKbmManager) {
        // The GUI action handler shares this dispatcher and state tracker, so game and GUI actions
        // are tracked in one place.
        this.mc = Minecraft.func_71410_x();
        this.bindingRegistry = bindingRegistry;
        this.inputPoller = inputPoller;
        this.virtualKbmManager = virtualKbmManager;
        this.stateTracker = new ActionStateTracker();
        this.actionDispatcher = new ActionDispatcher(bindingRegistry);
        this.analogResolver = new AnalogBindingResolver(bindingRegistry);
        this.cursorController = new CursorController();
        this.cursorController.loadClientConfig(ControlFlex.getTemplateManager());
        this.wheelScrollSpeed = new WheelScrollSpeed(bindingRegistry);
        // Initialize GuiActionHandler with shared ActionStateTracker
        this.guiActionHandler = new GuiActionHandler(actionDispatcher, stateTracker, bindingRegistry);
    }

    /**
     * Analog hand-off for the move group. Edge-detects the move group
     * turning analog (global switch + analog binding view) and releases
     * the digital move actions that were active at that moment.
     */
    public void onClientTickStart() {
        // Analog means the global channel and the layer's move group are both analog. Releases run
        // once on the off-to-on edge. Nothing is released while analog stays on or when it turns
        // off.
        String layer = bindingRegistry.getActiveLayer();
        boolean analog = ControlFlex.isAnalogChannelEnabled() && analogResolver.isMoveGroupAnalog(layer);
        if (analog && !moveAnalogLastTick) {
            releaseTakenOverMoveKeys();
        }
        moveAnalogLastTick = analog;
    }

    /**
     * Release digital move actions whose analog hand-off just started. A move
     * key still physically held on the keyboard is left alone.
     */
    private void releaseTakenOverMoveKeys() {
        Set<InputCompat.Input> pressedForgeKeys = new LinkedHashSet<>();
        Set<InputCompat.Input> releasedForgeKeys = new LinkedHashSet<>();
        for (String actionId : new String[]{
                "move_forward", "move_backward", "move_left", "move_right" }) {
            if (!stateTracker.isGameActionActive(actionId)) continue;
            KeyBinding km = actionDispatcher.keyMappingOf(actionId);
            // A move key still physically held on the keyboard stays pressed, so the analog
            // hand-off does not cut it.
            if (km != null && isKeyboardPhysicallyHeld(km)) continue;
            actionDispatcher.activateAction(actionId, false);
            stateTracker.removeActiveGameAction(actionId);
            actionDispatcher.collectForgeKey(actionId, false, pressedForgeKeys, releasedForgeKeys);
        }
        // One dispatch after the loop covers all four move actions.
        actionDispatcher.dispatchForgeKeyEvents(pressedForgeKeys, releasedForgeKeys);
    }

    /**
     * Whether the keyboard key bound to {@code km} is physically held — only
     * pollable keyboard keys count; anything else reads as not held.
     */
    private boolean isKeyboardPhysicallyHeld(KeyBinding km) {
        InputCompat.Input key = ((KeyMappingAccess) km).controlflex$getKey();
        // Only a valid KEYSYM input that can be polled and is reported down counts; mouse buttons
        // and invalid keys read as not held.
        return key != InputCompat.INPUT_INVALID && key.getType() == InputCompat.Type.KEYSYM
                && BindingKeyboardIds.isPollableGlfwKey(key.getKeyCode())
                && Glfw.glfwGetKey(0L, key.getKeyCode()) == GLFW.GLFW_PRESS;
    }

    /**
     * Get the cursor controller (for rendering)
     */
    public CursorController getCursorController() {
        return cursorController;
    }

    /**
     * Get the GUI action handler.
     */
    public GuiActionHandler getGuiActionHandler() {
        return guiActionHandler;
    }

    /**
     * Get the action dispatcher.
     */
    public ActionDispatcher getActionDispatcher() {
        return actionDispatcher;
    }

    /**
     * Get the analog move/look resolver.
     */
    public AnalogBindingResolver getAnalogResolver() {
        return analogResolver;
    }

    /**
     * Get the action state tracker (exposed for handlers).
     */
    public ActionStateTracker getActionStateTracker() {
        return stateTracker;
    }

    // =========================================================================
    // Input Phase State Machine
    // =========================================================================

    /**
     * Resolve the input phase from screen, interactive-context and window state.
     * Called every tick to determine the current processing layer.
     *
     * @return the current input phase
     */
    private InputPhase resolveTargetPhase() {
        // The checks run in priority order. An open screen always wins, then a foreground
        // interactive context, then a splitscreen overlay in the history, and only then the
        // window/mouse-grab signal. Each of the first three resets both streaks, so a later return
        // to the signal path counts from zero.
        if (MCCompat.getScreen(mc) != null) {
            // Dwells belong to GAME↔OVERLAY only; a GUI transition resets them.
            overlayEnterStreak = 0;
            overlayExitStreak = 0;
            return InputPhase.GUI;
        }
        if (InteractiveContextRegistry.getInstance().hasForeground()) {
            overlayEnterStreak = 0;
            overlayExitStreak = 0;
            return InputPhase.OVERLAY;
        }
        // Splitscreen: an overlay recorded in the screen history means OVERLAY
        if (SplitscreenSupport.enabled()
                && ScreenHistory.getInstance().currentOverlayClass() != null) {
            overlayEnterStreak = 0;
            overlayExitStreak = 0;
            return InputPhase.OVERLAY;
        }
        // Focused window without mouse grab: OVERLAY after 3 consecutive ticks,
        // back to GAME after 3 consecutive ticks without the signal
        boolean signal = Glfw.isWindowFocused() && !Mouse.isGrabbed();
        // In OVERLAY the streak counts ticks without the signal, and any tick with the signal
        // resets it. Example: signal off on ticks 1 and 2, on at tick 3, off at ticks 4, 5 and 6.
        // The phase goes back to GAME only on tick 6.
        if (phase == InputPhase.OVERLAY) {
            overlayExitStreak = signal ? 0 : overlayExitStreak + 1;
            return overlayExitStreak >= 3 ? InputPhase.GAME : InputPhase.OVERLAY;
        }
        // Entering works the same way in reverse: the signal must be present on three consecutive
        // ticks, and the third one returns OVERLAY. A single tick without it resets the count to
        // 0.
        overlayEnterStreak = signal ? overlayEnterStreak + 1 : 0;
        return overlayEnterStreak >= 3 ? InputPhase.OVERLAY : InputPhase.GAME;
    }

    /**
     * Whether the input phase is exactly {@link InputPhase#OVERLAY}.
     */
    public boolean isOverlayPhaseActive() {
        return phase == InputPhase.OVERLAY;
    }

    /**
     * Exit the topmost overlay — the topmost registry foreground when a
     * context exists, otherwise the topmost overlay recorded in the screen
     * history. Resets the overlay streaks when an entry was exited.
     *
     * @return 1 if an entry was exited, 0 if there was nothing to exit
     */
    public int exitTopOverlay() {
        // Returns 0 outside OVERLAY even when entries exist. A registry foreground takes
        // precedence over the history.
        if (phase != InputPhase.OVERLAY) return 0;
        InteractiveContextRegistry registry = InteractiveContextRegistry.getInstance();
        ScreenHistory history = ScreenHistory.getInstance();
        String popped;
        String source;
        if (registry.hasForeground()) {
            popped = registry.popForeground();
            source = "API";
        } else {
            popped = history.currentOverlayClass();
            if (popped != null) history.popOverlay(popped);
            source = "history";
        }
        // Nothing exited leaves the streaks untouched. The phase itself is not changed here;
        // resolveTargetPhase decides it on the next tick.
        if (popped == null) return 0;
        overlayEnterStreak = 0;
        overlayExitStreak = 0;
        ControlFlexLogger.logInfo("[BindingMapper] overlay back: exited " + source
                + " overlay " + popped
                + ", contexts=" + registry.foregroundCount()
                + " historyDepth=" + history.overlayDepth());
        return 1;
    }

    /**
     * Clear the overlay history and interactive contexts and reset the overlay streaks.
     */
    public void exitOverlayPhase() {
        // The phase is not changed here; the next resolveTargetPhase call decides it.
        ScreenHistory.getInstance().onOverlayPhaseExit();
        InteractiveContextRegistry.getInstance().onPhaseExit();
        overlayEnterStreak = 0;
        overlayExitStreak = 0;
    }

    /**
     * Called every client tick — the core input processing loop.
     * <p>
     * Resolves the input phase and routes to the GUI, overlay or game handler.
     */
    public void onClientTick() {
        RegisteredActionRegistry.getInstance().advanceTick();
        SplitscreenSupportHooks.tick(mc);
        // Record each newly opened screen
        GuiScreen currentScreen = MCCompat.getScreen(mc);
        // Screens are compared by identity, so a new instance of the same screen class is recorded
        // again. This runs before the enable check, so the screen history stays current while the
        // controller pipeline is off.
        if (currentScreen != lastScreenRef) {
            lastScreenRef = currentScreen;
            if (currentScreen != null) {
                ScreenHistory.getInstance().recordScreen(currentScreen);
                ScreenHandlerRouter.get()
                        .onForeground(currentScreen.getClass().getName());
            }
        }
        // While disabled nothing below runs. Stick modes are not refreshed and the phase is not
        // re-resolved, which is why setControllerEnabled(true) sets the phase itself.
        if (!controllerEnabled) {
            return;
        }
        // Update stick modes from ModCompatManager
        stickModeController.updateModes(mc);

        // Binding capture in progress: skip all input processing this tick
        if (!capturingBindingOwners.isEmpty()) {
            // Returning here skips phase resolution as well. While a binding is being captured
            // there is no phase transition, no streak update and no fluid-jump tick. A screen
            // opened or closed during capture is handled as one transition on the first tick after
            // the last owner releases.
            return;
        }

        // Resolve which input phase to process this tick
        InputPhase target = resolveTargetPhase();
        // phase still holds the old value while the transition runs. Anything inside it that reads
        // the phase therefore sees the phase being left, for example the button snapshot in
        // cleanupAfterGUIExit, which goes through isOverlayPhaseActive.
        if (target != phase) {
            handlePhaseTransition(phase, target);
            phase = target;
        }

        // Sustained fluid jump runs in every phase
        tickFluidJumpSustain();
        // The fluid-jump tick above runs before the phase handler and in every phase. A sustained
        // swim-up jump is still counted and released while a screen is open.
        switch (phase) {
            case GUI -> handleGUIInput();
            case OVERLAY -> handleOverlayInput();
            case GAME -> handleGameInput();
        }
    }

    /**
     * Execute cleanup and setup when transitioning between input phases.
     * Releases actions per the transition plan, runs the full GUI-exit cleanup
     * when the plan asks for it, and switches cursor/overlay state.
     */
    private void handlePhaseTransition(InputPhase from, InputPhase to) {
        PhaseTransition.BindingContext fromCtx =
                PhaseTransition.BindingContext.of(from, bindingRegistry.getActiveLayer());
        PhaseTransition.BindingContext toCtx =
                PhaseTransition.BindingContext.of(to, bindingRegistry.getActiveLayer());
        // No destroy sink is passed, so no combos are destroyed here. Released actions get their
        // forge keys dispatched inside executeTransitionPlan. The preserved IDs are then
        // recomputed from the same plan and the same button states.
        PhaseTransition.Plan plan = executeTransitionPlan(fromCtx, toCtx, currentButtonStates,
                null, "phase " + to, null, null);
        Set<String> preserved = preservedActionIds(plan, fromCtx, toCtx, currentButtonStates);

        // Capture GUI-entry state before running cleanup
        if (to == InputPhase.GUI && from != InputPhase.GUI) {
            // The preserved set is captured only when GUI is entered from another phase. Every GUI
            // tick in handleGUIInputCore then keeps these actions' game combos alive.
            preservedGameActions = preserved;
            guiEdgeSeedPending = PhaseEdgeSeed.needed(from, to);
        }

        // After a full cleanup nothing stays preserved, so a later GUI entry does not inherit this
        // boundary's set.
        if (plan.fullCleanup()) {
            cleanupAfterGUIExit(preserved);
            suppressedHeldButtons.clear();
            preservedGameActions = Java8Compat.set();
        }

        // Suppressed buttons are replaced on every boundary from the plan
        suppressedHeldButtons.clear();
        // Together with the clear above, the set is replaced rather than merged. Buttons
        // suppressed at an earlier boundary do not carry over to this one.
        suppressedHeldButtons.addAll(plan.suppressedButtons());

        // Entering OVERLAY releases every virtual keyboard/mouse key, so keys held in GAME or GUI
        // do not stay down in the overlay.
        if (to == InputPhase.OVERLAY && from != InputPhase.OVERLAY) {
            overlayExitStreak = 0;
            ControlFlexLogger.logInfo("[BindingMapper] Phase: " + from + " -> OVERLAY"
                    + " (overlay input layer active)");
            cursorController.setOverlayMode(true);
            cursorController.ensureOverlayActivated(mc);
            virtualKbmManager.releaseAll();
        }
        if (from == InputPhase.OVERLAY && to != InputPhase.OVERLAY) {
            overlayEnterStreak = 0;

            ControlFlexLogger.logInfo("[BindingMapper] Phase: OVERLAY -> " + to);
            cursorController.setOverlayMode(false);
            // OVERLAY to GUI leaves the interactive contexts and overlay history in place, so
            // resolveTargetPhase can return to OVERLAY once the screen closes. Only leaving for
            // GAME clears them.
            if (to != InputPhase.GUI) {
                InteractiveContextRegistry.getInstance().onPhaseExit();
                ScreenHistory.getInstance().onOverlayPhaseExit();
            }
        }
        // A screen closed straight to GAME also ends any overlay state recorded while it was open.
        if (from == InputPhase.GUI && to == InputPhase.GAME) {
            InteractiveContextRegistry.getInstance().onPhaseExit();
            ScreenHistory.getInstance().onOverlayPhaseExit();
        }
    }

    /**
     * Preserved action IDs for a transition plan — plan-preserved buttons
     * expanded to their actions.
     */
    private Set<String> preservedActionIds(
            PhaseTransition.Plan plan,
            PhaseTransition.BindingContext fromCtx,
            PhaseTransition.BindingContext toCtx,
            Map<String, Boolean> buttonStates) {
        Set<String> ids = new LinkedHashSet<>();
        for (String button : plan.preservedButtons()) {
            ids.addAll(PhaseTransition.preservedActionsFor(
                    button, fromCtx, toCtx, buttonStates, bindingRegistry));
        }
        return ids;
    }

    /**
     * The single execution site for transition teardown: plan, drop the
     * preserved actions from the release set, release the rest (virtual key +
     * forge key + active set), and — when {@code destroySink} is non-null —
     * destroy every game combo the plan did not preserve through it. When no
     * forge key sets are passed, they are created and dispatched locally.
     */
    private PhaseTransition.Plan executeTransitionPlan(
            PhaseTransition.BindingContext fromCtx,
            PhaseTransition.BindingContext toCtx,
            Map<String, Boolean> buttonStates,
            EventSink destroySink,
            String logLabel,
            Set<InputCompat.Input> pressedForgeKeys,
            Set<InputCompat.Input> releasedForgeKeys) {
        // The active game actions are passed as a copy because the loop below removes entries from
        // the tracker while the plan is used.
        PhaseTransition.Plan plan = phaseTransition.plan(fromCtx, toCtx, buttonStates,
                new LinkedHashSet<>(stateTracker.getActiveGameActions()), bindingRegistry);
        Set<String> preserved = preservedActionIds(plan, fromCtx, toCtx, buttonStates);
        // Preserved actions are removed from the release set before anything is released. An
        // action that is both planned for release and preserved stays active.
        plan.releaseActions().removeAll(preserved);
        if (!plan.releaseActions().isEmpty()) {
            // Callers that batch forge keys pass their own sets and dispatch them later. With null
            // sets this method creates its own and dispatches them, so the release still reaches
            // the forge keys.
            boolean localForge = pressedForgeKeys == null;
            if (localForge) {
                pressedForgeKeys = new LinkedHashSet<>();
                releasedForgeKeys = new LinkedHashSet<>();
            }
            for (String actionId : plan.releaseActions()) {
                actionDispatcher.activateAction(actionId, false);
                actionDispatcher.collectForgeKey(actionId, false, pressedForgeKeys, releasedForgeKeys);
                stateTracker.removeActiveGameAction(actionId);
                ControlFlexLogger.logInfo("[BindingMapper] Released active action unbound in "
                        + logLabel + ": " + actionId);
            }
            if (localForge) {
                actionDispatcher.dispatchForgeKeyEvents(pressedForgeKeys, releasedForgeKeys);
            }
        }
        if (destroySink != null) {
            // Combos are destroyed only after the releases above. Actions released there are no
            // longer active, so the sink finds nothing more to release for them.
            gameManager.destroyAllExcept(c -> preserved.contains(c.getActionId()), destroySink);
        }
        return plan;
    }

    /**
     * Acquire the capturingBinding lock on behalf of {@code owner}. While held,
     * onClientTick() returns before any phase handler runs — no button
     * snapshots, no combo evaluation, no action dispatch.
     *
     * @param owner source identifier — used for logging + dedupe
     */
    public void acquireCapturingBinding(String owner) {
        // Null or empty owners are ignored, so an unnamed caller can neither take nor free the
        // lock.
        if (owner == null || owner.isEmpty()) {
            return;
        }
        final boolean wasEmpty = capturingBindingOwners.isEmpty();
        // Adding an owner that is already present changes nothing. The virtual mouse is reset and
        // the log written only when the first owner takes the lock.
        capturingBindingOwners.add(owner);
        if (wasEmpty) {
            if (guiActionHandler != null) {
                guiActionHandler.resetVirtualMouse();
            }
            ControlFlexLogger.logInfo(
                    "[BindingMapper] capturingBinding acquired by '" + owner + "', input processing suspended"
            );
        }
    }

    /**
     * Counterpart of {@link #acquireCapturingBinding}. Removes {@code owner}
     * from the active set; if it was the last holder, input processing resumes
     * on the next onClientTick call. No-op if {@code owner} is not currently
     * holding.
     *
     * @param owner source identifier — must match the value passed to
     *              {@link #acquireCapturingBinding(String)}
     */
    public void releaseCapturingBinding(String owner) {
        if (owner == null || owner.isEmpty()) {
            return;
        }
        // The lock clears only when the last owner leaves. Any other holder keeps processing
        // suspended.
        final boolean removed = capturingBindingOwners.remove(owner);
        if (removed && capturingBindingOwners.isEmpty()) {
            ControlFlexLogger.logInfo(
                    "[BindingMapper] capturingBinding released by '" + owner + "', input processing resumed"
            );
        } else if (!removed) {
            ControlFlexLogger.logDebug(
                    "[BindingMapper] releaseCapturingBinding('" + owner + "') owner was not in set (no-op)"
            );
        }
    }

    /**
     * @return true if any owner currently holds the lock — onClientTick will skip
     *         all phase handling until every holder releases.
     */
    public boolean isCapturingBinding() {
        return !capturingBindingOwners.isEmpty();
    }

    /**
     * @return true while the controller pipeline runs; false while
     *         {@link #setControllerEnabled(boolean)} last set it false.
     */
    public boolean isControllerEnabled() {
        return controllerEnabled;
    }

    /**
     * Toggle the controller pipeline. Idempotent: repeated calls with the
     * same value early-return without running cleanup. On the
     * enabled→disabled transition, runs {@link #cleanupAfterContextSwitch()}
     * to release every held virtual key. On
     * disabled→enabled, resets the per-tick edge-tracking state so the
     * first enabled tick does not see stale "previous" snapshots.
     *
     * @param enabled new master switch value
     */
    public void setControllerEnabled(boolean enabled) {
        // Repeated calls with the same value return early, so the cleanup below runs once per real
        // transition.
        if (controllerEnabled == enabled) {
            return;
        }
        controllerEnabled = enabled;
        ControlFlexLogger.logInfo("[BindingMapper] controllerEnabled=" + enabled);
        if (!enabled) {
            // cleanupAfterContextSwitch already empties all four button maps; the two current maps
            // are cleared again here.
            cleanupAfterContextSwitch();
            currentButtonStates.clear();
            currentGuiButtonStates.clear();
        } else {
            // On re-enable all four edge maps start empty. The phase is then set directly, without
            // handlePhaseTransition, and only to GUI or GAME. OVERLAY is reached again through the
            // streaks on later ticks.
            previousButtonStates.clear();
            currentButtonStates.clear();
            previousGuiButtonStates.clear();
            currentGuiButtonStates.clear();
            // Resume phase machine from the actual screen state
            phase = (MCCompat.getScreen(mc) != null) ? InputPhase.GUI : InputPhase.GAME;
            overlayEnterStreak = 0;
            overlayExitStreak = 0;
        }
        // The mouse-stick handler follows the switch in both directions. It is skipped when
        // ControlFlex has none.
        MouseStickHandler mouseStickHandler = ControlFlex.getMouseStickHandler();
        if (mouseStickHandler != null) {
            mouseStickHandler.setDisabled(!enabled);
        }
    }

    // -------------------------------------------------------------------------
    // Combo manager accessors
    // -------------------------------------------------------------------------

    public ActiveComboManager getGameManager() { return gameManager; }
    public ActiveComboManager getGuiManager() { return guiManager; }

    /** Destroy all combos, dispatch their forge keys, then drain pending releases. */
    private void destroyCombosDispatchForgeAndPendingReleases() {
        Set<InputCompat.Input> pressedForgeKeys = new LinkedHashSet<>();
        Set<InputCompat.Input> releasedForgeKeys = new LinkedHashSet<>();
        // The sink releases only actions the tracker still holds as active. A combo that emits
        // both RELEASE and DESTROY releases its action once.
        EventSink cleanupSink = (actionId, events) -> {
            for (Event e : events) {
                if (e == Event.RELEASE || e == Event.DESTROY) {
                    if (stateTracker.isGameActionActive(actionId)) {
                        actionDispatcher.activateAction(actionId, false);
                        actionDispatcher.collectForgeKey(actionId, false, pressedForgeKeys, releasedForgeKeys);
                        stateTracker.removeActiveGameAction(actionId);
                    }
                }
            }
        };
        gameManager.destroyAll(cleanupSink);
        guiManager.destroyAll((actionId, events) -> {
            for (Event e : events) {
                if (e == Event.RELEASE || e == Event.DESTROY) {
                    if (stateTracker.isGuiActionActive(actionId)) {
                        guiActionHandler.handleGUIActionRelease(actionId);
                        stateTracker.removeActiveGuiAction(actionId);
                    }
                }
            }
        });
        // Combo releases are dispatched before pending one-shot releases are drained. The two go
        // out as separate forge key batches.
        actionDispatcher.dispatchForgeKeyEvents(pressedForgeKeys, releasedForgeKeys);
        Set<InputCompat.Input> pendingPressedForgeKeys = new LinkedHashSet<>();
        Set<InputCompat.Input> pendingReleasedForgeKeys = new LinkedHashSet<>();
        // Pending one-shot releases are drained last, so an action fired on the previous tick is
        // released even though its combo is already gone.
        stateTracker.processPendingReleases(actionId -> {
            actionDispatcher.activateAction(actionId, false);
            actionDispatcher.collectForgeKey(actionId, false, pendingPressedForgeKeys, pendingReleasedForgeKeys);
        });
        actionDispatcher.dispatchForgeKeyEvents(pendingPressedForgeKeys, pendingReleasedForgeKeys);
    }

    /**
     * Reset virtual modifiers + cursor controller + GUI action handler
     * + radial cursor handler + screen menu + screen ref.
     * Shared by cleanupAfterContextSwitch and cleanupAfterGUIExit.
     */
    private void resetCursorAndRadialSubsystems() {
        ActionDispatcher.clearVirtualModifiers();
        cursorController.reset();
        guiActionHandler.reset();
        radialCursorHandler.reset();
        ScreenMenuSession.close();
        guiStickRadialScreenRef = null;
    }

    /**
     * Radial position memory key per (screen class × side).
     * Null when no screen is open — no persistence.
     */
    private static String memoryKey(ModCompatManager.StickSide side) {
        // Example key: "screen:" + the open screen's class name + "|LEFT". Each screen class and
        // stick side keeps its own radial position. A null result gives the handler no key to
        // remember under.
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71462_r == null) {
            return null;
        }
        return "screen:" + mc.field_71462_r.getClass().getName() + "|" + side.name();
    }

    /** Memory key for the current overlay per side (see {@link #memoryKey}). */
    private static String overlayMemoryKey(ModCompatManager.StickSide side) {
        // Same shape as memoryKey, with an "overlay:" prefix and the topmost overlay class from
        // the history. Null when no overlay is recorded.
        String opener = ScreenHistory.getInstance().currentOverlayClass();
        return opener == null ? null : "overlay:" + opener + "|" + side.name();
    }

    /**
     * Full cleanup when leaving the GUI (or other full-cleanup transitions).
     * Destroys game combos (except preserved), releases game and GUI actions,
     * clears trackers, snapshots current button states as previous (prevents
     * phantom edges on the next game tick), resets subsystems, reconciles the
     * active layer and re-activates still-held HOLD actions.
     *
     * @param preservedActionIds action IDs kept alive across the transition
     */
    private void cleanupAfterGUIExit(Set<String> preservedActionIds) {
        ControlFlexLogger.logInfo("[BindingMapper] cleanupAfterGUIExit: " + stateTracker);

        ScreenMenuSession.close();

        // Drain pending releases first
        Set<InputCompat.Input> pendingPressedForgeKeys = new LinkedHashSet<>();
        Set<InputCompat.Input> pendingReleasedForgeKeys = new LinkedHashSet<>();
        // Pending one-shot releases are drained first, before any combo is destroyed and
        // regardless of the preserved set.
        stateTracker.processPendingReleases(actionId -> {
            actionDispatcher.activateAction(actionId, false);
            actionDispatcher.collectForgeKey(actionId, false, pendingPressedForgeKeys, pendingReleasedForgeKeys);
        });
        actionDispatcher.dispatchForgeKeyEvents(pendingPressedForgeKeys, pendingReleasedForgeKeys);

        // Destroy game combos except preserved ones; forge keys are dispatched in one batch
        Set<InputCompat.Input> pressedForgeKeys = new LinkedHashSet<>();
        Set<InputCompat.Input> releasedForgeKeys = new LinkedHashSet<>();
        EventSink gameDestroySink = buildGameDestroySink(pressedForgeKeys, releasedForgeKeys);
        // Preserved actions keep their combos and stay active. Every other game combo is
        // destroyed, and its forge key release is collected into the batch dispatched below.
        gameManager.destroyAllExcept(c -> preservedActionIds.contains(c.getActionId()),
                gameDestroySink);

        // Destroy GUI combos
        guiManager.destroyAll((actionId, events) -> {
            for (Event e : events) {
                if (e == Event.RELEASE || e == Event.DESTROY) {
                    if (stateTracker.isGuiActionActive(actionId)) {
                        guiActionHandler.handleGUIActionRelease(actionId);
                        stateTracker.removeActiveGuiAction(actionId);
                    }
                }
            }
        });

        actionDispatcher.dispatchForgeKeyEvents(pressedForgeKeys, releasedForgeKeys);

        // Non-preserved actions release
        Set<String> sustainedHoldsToRelease =
                stateTracker.clearAllGameExcept(preservedActionIds::contains);

        tapTracker.clear();
        tapOwnedButtons.clear();

        // These are the sustained holds clearAllGameExcept dropped. They are deactivated only
        // after the combo sinks above have handled everything else.
        for (String actionId : sustainedHoldsToRelease) {
            actionDispatcher.activateAction(actionId, false);
            ControlFlexLogger.logInfo("[BindingMapper] cleanupAfterGUIExit: released synthetically held " + actionId);
        }
        // Release every still-active GUI action
        for (String actionId : new ArrayList<>(stateTracker.getActiveGuiActions())) {
            // The loop runs over a copy because the tracker's GUI set is emptied right after it.
            guiActionHandler.handleGUIActionRelease(actionId);
        }
        stateTracker.clearAllGui();

        // Snapshot current physical button states as both current and previous
        ControllerState state = inputPoller.getControllerState();
        Map<String, Boolean> nowPressed = new HashMap<>();
        if (state.isConnected) {
            buildButtonStateMap(state, nowPressed);
        }
        currentButtonStates.clear();
        currentButtonStates.putAll(nowPressed);
        previousButtonStates.clear();
        previousButtonStates.putAll(nowPressed);

        // Reset GUI button state tracking
        previousGuiButtonStates.clear();
        currentGuiButtonStates.clear();
        // A GUI edge seed still pending when the GUI closes is dropped, so it cannot apply to a
        // later entry.
        guiEdgeSeedPending = false;

        virtualKbmManager.releaseAll();
        resetCursorAndRadialSubsystems();

        // Reconcile activeLayer against post-GUI physical state, then replay
        // HOLD actions whose buttons are still held.
        reconcileActiveLayerAfterGuiExit(state, nowPressed);
        // This must run after the layer reconciliation above, because reactivation resolves
        // bindings on the active layer and that call may have reset it to "main".
        reactivateContinuousHoldActions(nowPressed);
    }

    /**
     * Full context-switch cleanup: destroy combos, release game
     * actions, clear toggles and state, reset subsystems.
     * <p>
     * Used by {@link #setControllerEnabled(boolean)}.
     */
    public void cleanupAfterContextSwitch() {
        ControlFlexLogger.logInfo("[BindingMapper] cleanupAfterContextSwitch: " + stateTracker);

        destroyCombosDispatchForgeAndPendingReleases();
        // clearAllGame returns the synthetically held actions. Each one is deactivated here, after
        // combo destruction has released the rest.
        for (String actionId : stateTracker.clearAllGame()) {
            actionDispatcher.activateAction(actionId, false);
            ControlFlexLogger.logInfo("[BindingMapper] cleanupAfterContextSwitch: released synthetically held " + actionId);
        }
        // Unlike the GUI-exit cleanup, this path also drops the sneak and sprint toggle latches
        // and their gesture snapshots.
        toggleSneakActive = false;
        sneakGestureStartLatch = false;
        toggleSprintActive = false;
        sprintGestureStartLatch = false;
        stateTracker.clearAllGui();

        tapTracker.clear();
        tapOwnedButtons.clear();
        previousButtonStates.clear();
        previousGuiButtonStates.clear();
        currentButtonStates.clear();
        currentGuiButtonStates.clear();

        virtualKbmManager.releaseAll();

        // Nothing is carried into a later GUI entry after a context switch.
        preservedGameActions = Java8Compat.set();
        resetCursorAndRadialSubsystems();
    }

    /**
     * Destroy sink that releases an active game action on its first
     * RELEASE or DESTROY event, without forge key collection.
     */
    private EventSink buildGameDestroySink() {
        return buildGameDestroySink(null, null);
    }

    /**
     * Overload with forge key collectors for batched dispatch.
     */
    private EventSink buildGameDestroySink(Set<InputCompat.Input> pressedForgeKeys,
                                                     Set<InputCompat.Input> releasedForgeKeys) {
        return (actionId, events) -> {
            // Events for an action the tracker no longer holds are ignored. The first RELEASE or
            // DESTROY ends the loop, so an action is released at most once per call.
            if (!stateTracker.isGameActionActive(actionId)) {
                return;
            }
            for (Event e : events) {
                if (e == Event.RELEASE || e == Event.DESTROY) {
                    actionDispatcher.activateAction(actionId, false);
                    // Forge key releases are collected only when both sets are given. The
                    // no-argument overload releases the action without touching forge keys.
                    if (pressedForgeKeys != null && releasedForgeKeys != null) {
                        actionDispatcher.collectForgeKey(actionId, false, pressedForgeKeys, releasedForgeKeys);
                    }
                    stateTracker.removeActiveGameAction(actionId);
                    break; // One release per action is sufficient
                }
            }
        };
    }

    /**
     * Game event sink that resolves bindings under {@code layerForBindings}
     * (or the overlay layer during OVERLAY phase) and dispatches each event
     * according to the binding's trigger mode.
     *
     * @param layerForBindings  layer whose bindings back the actions in this sink
     * @param suppressedActions actions whose activations are skipped unless the
     *                          compat manager exempts them
     * @param pressedForgeKeys  forge key accumulator for batch dispatch
     * @param releasedForgeKeys same as above for released forge keys
     */
    private EventSink buildGameEventSinkForLayer(String layerForBindings,
                                                     Set<String> suppressedActions,
                                                     ModCompatManager compatManager,
                                                     Set<InputCompat.Input> pressedForgeKeys,
                                                     Set<InputCompat.Input> releasedForgeKeys) {
        return (actionId, events) -> {
            // Suppression applies only to listed actions the compat manager does not exempt. The
            // empty check skips the lookups in the common case.
            boolean isSuppressed = !suppressedActions.isEmpty()
                    && suppressedActions.contains(actionId)
                    && !compatManager.shouldSkipItemSuppress(actionId);
            // In OVERLAY phase this reads the "overlay" layer and ignores layerForBindings. An
            // unbound binding drops every event for the action, including DESTROY.
            ActionBinding binding = resolveForCurrentPhase(actionId, layerForBindings);
            if (!binding.isBound()) return;
            TriggerMode mode = binding.getTriggerMode();

            // Only process recognized trigger-mode/event pairs.
            for (Event e : events) {
                // Events that do not belong to the binding's trigger mode are dropped before the
                // switch. For example, a TOGGLE binding only ever sees PRESS here.
                if (!matchesTriggerMode(mode, e)) continue;
                switch (e) {
                    case PRESS -> {
                        if (isSuppressed) break;
                        // toggle_sneak / toggle_sprint only signal the fire; the latch
                        // is composed at the end of the tick
                        if (mode == TriggerMode.TOGGLE) {
                            // toggle_sneak and toggle_sprint flip nothing here. They record that
                            // the toggle fired and the latch value at that moment. The latch
                            // itself is composed at the end of handleGameInputCore.
                            if (actionId.equals("toggle_sneak")) {
                                toggleSneakFiredThisTick = true;
                                sneakGestureStartLatch = toggleSneakActive;
                            } else if (actionId.equals("toggle_sprint")) {
                                toggleSprintFiredThisTick = true;
                                sprintGestureStartLatch = toggleSprintActive;
                            } else if (stateTracker.isGameActionActive(actionId)) {
                                // Toggle off.
                                actionDispatcher.activateAction(actionId, false);
                                stateTracker.removeActiveGameAction(actionId);
                                actionDispatcher.collectForgeKey(actionId, false, pressedForgeKeys, releasedForgeKeys);
                            } else {
                                // New toggle on.
                                actionDispatcher.activateAction(actionId, true);
                                stateTracker.addActiveGameAction(actionId);
                                actionDispatcher.collectForgeKey(actionId, true, pressedForgeKeys, releasedForgeKeys);
                            }
                            break;
                        }
                        if (mode == TriggerMode.HOLD) {
                            // Only a fresh gesture start snapshots the toggle latch
                            boolean wasActive = stateTracker.isGameActionActive(actionId);
                            // wasActive is read before this activation, so only the first PRESS of
                            // a gesture counts as its start. If a toggle fired earlier in the same
                            // tick, it already took the snapshot and that snapshot is kept.
                            actionDispatcher.activateAction(actionId, true);
                            stateTracker.addActiveGameAction(actionId);
                            if ("sneak".equals(actionId)) {
                                sneakPressedThisTick = true;
                                if (!wasActive && !toggleSneakFiredThisTick) sneakGestureStartLatch = toggleSneakActive;
                            } else if ("sprint".equals(actionId)) {
                                sprintPressedThisTick = true;
                                if (!wasActive && !toggleSprintFiredThisTick) sprintGestureStartLatch = toggleSprintActive;
                            }
                        } else {
                            // PRESS mode fires once and is released through
                            // scheduleOneShotRelease; it is not added to the active set.
                            if (mode == TriggerMode.PRESS) {
                                actionDispatcher.activateAction(actionId, true);
                                scheduleOneShotRelease(actionId);
                            }
                        }
                        // Reached for HOLD and PRESS modes only. The TOGGLE paths collect their
                        // own forge key and break above.
                        actionDispatcher.collectForgeKey(actionId, true, pressedForgeKeys, releasedForgeKeys);
                    }
                    case HOLD -> {
                        // A suppressed action still held is released
                        if (isSuppressed && stateTracker.isGameActionActive(actionId)) {
                            actionDispatcher.activateAction(actionId, false);
                            stateTracker.removeActiveGameAction(actionId);
                            break;
                        }
                        // Held wheel actions repeat at the configured scroll rate
                        if (ActionId.isMouseWheelAction(actionId) && stateTracker.isGameActionActive(actionId)) {
                            // Only an already active wheel action repeats. Its notches come from
                            // the accumulator in tickGameWheelHold.
                            tickGameWheelHold(actionId);
                            break;
                        }
                        // Held delete_text repeats
                        if ("delete_text".equals(actionId) && stateTracker.isGameActionActive(actionId)) {
                            DeleteTextAction.fire();
                        }
                        break;
                    }
                    case TAP -> {
                        if (isSuppressed) break;
                        // A TAP event must only fire for TAP-mode bindings.
                        if (mode != TriggerMode.TAP) break;
                        actionDispatcher.activateAction(actionId, true);
                        scheduleOneShotRelease(actionId);
                    }
                    case RELEASE -> {
                        // Toggle-latch modes ignore release, so the toggle stays on after the
                        // buttons are let go.
                        if (mode.isToggleLatch()) break;
                        if (mode.isHoldSustain()) {
                            actionDispatcher.activateAction(actionId, false);
                            stateTracker.removeActiveGameAction(actionId);
                        } else if (mode == TriggerMode.RELEASE) {
                            // RELEASE mode fires its one-shot on the release edge. Suppression
                            // blocks only this firing, not the hold-sustain release above.
                            if (isSuppressed) break;
                            actionDispatcher.activateAction(actionId, true);
                            scheduleOneShotRelease(actionId);
                        }
                        actionDispatcher.collectForgeKey(actionId, false, pressedForgeKeys, releasedForgeKeys);
                    }
                    case DELAY -> {
                        if (isSuppressed) break;
                        if (mode == TriggerMode.DELAY_PRESS) {
                            actionDispatcher.activateAction(actionId, true);
                            scheduleOneShotRelease(actionId);
                        } else if (mode == TriggerMode.DELAY_HOLD) {
                            activateSustained(actionId, pressedForgeKeys, releasedForgeKeys);
                        }
                        break;
                    }
                    case LONG_PRESS -> {
                        if (isSuppressed) break;
                        // LONG_PRESS is a one-shot; LONG_HOLD stays active until release
                        if (mode == TriggerMode.LONG_PRESS) {
                            actionDispatcher.activateAction(actionId, true);
                            scheduleOneShotRelease(actionId);
                        } else if (mode == TriggerMode.LONG_HOLD) {
                            activateSustained(actionId, pressedForgeKeys, releasedForgeKeys);
                        }
                        break;
                    }
                    case DESTROY -> {
                        if (mode.isToggleLatch()) break;      // toggle survives combo destruction
                        // Only actions still active are released, so a DESTROY after a RELEASE
                        // does nothing.
                        if (!stateTracker.isGameActionActive(actionId)) break;
                        actionDispatcher.activateAction(actionId, false);
                        stateTracker.removeActiveGameAction(actionId);
                    }
                    case DOUBLE_PRESS -> {
                        if (isSuppressed) break;

                        if (mode == TriggerMode.DOUBLE_HOLD) {
                            // Sustained fire: activate + track as active game action.
                            actionDispatcher.activateAction(actionId, true);
                            stateTracker.addActiveGameAction(actionId);
                            // DOUBLE_HOLD sets the per-tick pressed flag for sneak and sprint like
                            // a HOLD press, so the latch compose sees the held gesture.
                            if ("sneak".equals(actionId)) {
                                sneakPressedThisTick = true;
                            } else if ("sprint".equals(actionId)) {
                                sprintPressedThisTick = true;
                            }
                            actionDispatcher.collectForgeKey(actionId, true, pressedForgeKeys, releasedForgeKeys);
                        } else if (mode == TriggerMode.DOUBLE_PRESS) {
                            // One-shot fire.
                            actionDispatcher.activateAction(actionId, true);
                            scheduleOneShotRelease(actionId);
                            actionDispatcher.collectForgeKey(actionId, true, pressedForgeKeys, releasedForgeKeys);
                        } else if (mode == TriggerMode.DOUBLE_TOGGLE) {
                            // Toggle fire; toggle_sneak / toggle_sprint only signal the fire.
                            if (actionId.equals("toggle_sneak")) {
                                toggleSneakFiredThisTick = true;
                            } else if (actionId.equals("toggle_sprint")) {
                                toggleSprintFiredThisTick = true;
                            } else if (stateTracker.isGameActionActive(actionId)) {
                                actionDispatcher.activateAction(actionId, false);
                                stateTracker.removeActiveGameAction(actionId);
                                actionDispatcher.collectForgeKey(actionId, false, pressedForgeKeys, releasedForgeKeys);
                            } else {
                                actionDispatcher.activateAction(actionId, true);
                                stateTracker.addActiveGameAction(actionId);
                                actionDispatcher.collectForgeKey(actionId, true, pressedForgeKeys, releasedForgeKeys);
                            }
                        }
                    }
                    case DOUBLE_TAP -> {
                        if (isSuppressed) break;
                        if (mode == TriggerMode.DOUBLE_TAP) {
                            actionDispatcher.activateAction(actionId, true);
                            scheduleOneShotRelease(actionId);
                        }
                    }
                    default -> { /* no action */ }
                }
            }
        };
    }

    /**
     * Snapshot of the player's fluid state for the jump sustain decision.
     */
    private FluidJumpSustain.Snapshot fluidJumpSnapshot() {
        EntityPlayerSP player = mc.field_71439_g;
        // Without a player the NONE snapshot is used.
        if (player == null) return FluidJumpSustain.Snapshot.NONE;
        return new FluidJumpSustain.Snapshot(
                Services.FLUID.isInFluid(player),
                MCCompat.isAffectedByFluids(player),
                player.field_70122_E,
                Services.FLUID.getFluidHeightAboveFeet(player),
                0.4
        );
    }

    /**
     * One-shot release scheduling. A sustain action in the swim-up case is
     * held instead (released by {@link #tickFluidJumpSustain()}); everything
     * else is released on the next tick.
     */
    private void scheduleOneShotRelease(String actionId) {
        // In the swim-up case a one-shot jump is kept down instead of being released next tick.
        // The tick counter restarts at 0 and the action is marked both active and sustain-held, so
        // tickFluidJumpSustain owns its release.
        if (FluidJumpSustain.isSustainAction(actionId)
                && fluidJumpSnapshot().isSwimUpCase()) {
            fluidJumpSustainTicks = 0;
            stateTracker.addActiveGameAction(actionId);
            stateTracker.addSustainHeld(actionId);
            ControlFlexLogger.logInfo(
                    "[BindingMapper] fluid swim-up: holding one-shot jump press (max 10 ticks)");
            return;
        }
        stateTracker.addPendingRelease(actionId);
    }

    /**
     * Activate an action with the sustained shape used by DELAY_HOLD and
     * LONG_HOLD — same activation pattern as HOLD's PRESS branch.
     */
    private void activateSustained(String actionId,
                                               Set<InputCompat.Input> pressedForgeKeys,
                                               Set<InputCompat.Input> releasedForgeKeys) {
        boolean wasActive = stateTracker.isGameActionActive(actionId);
        actionDispatcher.activateAction(actionId, true);
        stateTracker.addActiveGameAction(actionId);
        if ("sneak".equals(actionId)) {
            sneakPressedThisTick = true;
            if (!wasActive && !toggleSneakFiredThisTick) sneakGestureStartLatch = toggleSneakActive;
        } else if ("sprint".equals(actionId)) {
            sprintPressedThisTick = true;
            if (!wasActive && !toggleSprintFiredThisTick) sprintGestureStartLatch = toggleSprintActive;
        }
        actionDispatcher.collectForgeKey(actionId, true, pressedForgeKeys, releasedForgeKeys);
    }

    /**
     * Per-tick driver for a sustained jump: counts ticks while held and
     * releases the jump once {@link FluidJumpSustain#shouldKeepHeld} says so.
     */
    private void tickFluidJumpSustain() {
        // Only "jump" is driven here. The counter is incremented before the check, so the first
        // evaluation sees 1.
        if (!stateTracker.isSustainHeld("jump")) return;
        fluidJumpSustainTicks++;
        if (FluidJumpSustain.shouldKeepHeld(
                fluidJumpSustainTicks, fluidJumpSnapshot().isSwimUpCase())) {
            return;
        }
        // The sustain mark and the active state are cleared together, so no other path releases
        // the jump a second time.
        actionDispatcher.activateAction("jump", false);
        stateTracker.removeSustainHeld("jump");
        stateTracker.removeActiveGameAction("jump");
        ControlFlexLogger.logInfo("[BindingMapper] fluid swim-up: released jump press after "
                + fluidJumpSustainTicks + " tick(s)");
    }

    /**
     * Fractional wheel notches accumulated by held wheel actions in the game
     * phase: each tick adds 50 / repeatMs, whole notches fire.
     */
    private float gameWheelAccumulator;

    private final WheelScrollSpeed wheelScrollSpeed;

    private void tickGameWheelHold(String actionId) {
        String layer = isOverlayPhaseActive() ? "overlay" : bindingRegistry.getActiveLayer();
        // Each tick adds 50 / repeatMs notches, with 50 taken as the milliseconds one tick lasts.
        // With repeatMs = 125 a tick adds 0.4, so the accumulator runs 0.4, 0.8, 1.2. A notch
        // fires on the third tick and 0.2 carries over. The overlay layer and the overlay class
        // are used only while the OVERLAY phase is active.
        float perTick = 50f / wheelScrollSpeed.repeatMs(actionId, layer,
                inputPoller.getControllerState(),
                currentScreenClass(),
                isOverlayPhaseActive() ? currentOverlayClass() : null);
        // Wheel up counts positive and wheel down negative in one shared accumulator. A fraction
        // left over from one direction therefore offsets the first steps of the other.
        gameWheelAccumulator += "mouse_wheel_up".equals(actionId) ? perTick : -perTick;
        if (Math.abs(gameWheelAccumulator) >= 1f) {
            // Whole notches are truncated toward zero and the sign-matched amount is subtracted,
            // so only the fraction remains. 2.3 fires 2 notches and leaves 0.3; -1.6 fires 1 notch
            // and leaves -0.6. A repeat period shorter than a tick yields several activations in
            // one tick.
            int notches = (int) Math.abs(gameWheelAccumulator);
            gameWheelAccumulator -= Math.copySign(notches, gameWheelAccumulator);
            for (int i = 0; i < notches; i++) {
                actionDispatcher.activateAction(actionId, true);
            }
        }
    }

    /**
     * Null when no screen is open; otherwise the canonical name of the screen class.
     */
    private String currentScreenClass() {
        GuiScreen screen = MCCompat.getScreen(mc);
        return screen != null ? ScreenFqns.canonical(screen) : null;
    }

    /**
     * Topmost overlay class from the screen history, or null if none or on failure.
     */
    private String currentOverlayClass() {
        // Any failure while reading the history counts as no overlay.
        try {
            return ScreenHistory.getInstance().currentOverlayClass();
        } catch (Throwable ignored) {
            return null;
        }
    }

    private void refreshDeleteTextCapture(String layer, Map<String, Boolean> current,
            Map<String, Boolean> previous) {
        // The previous capture set is passed in, and the result replaces it every tick.
        deleteTextCapturedButtons =
                DeleteTextCapture.buttons(
                        layer, current, previous, deleteTextCapturedButtons);
    }

    // =========================================================================
    // Game Input
    // =========================================================================

    /**
     * Handle game (non-GUI) input.
     */
    private void handleGameInput() {
        ControllerState state = inputPoller.getControllerState();
        if (!state.isConnected) {
            return;
        }

        // Forge keys from every step below collect in these sets and go out in one dispatch at the
        // end. Pending one-shot releases from the previous tick are drained first, so they join
        // this tick's batch.
        Set<InputCompat.Input> pressedForgeKeys = new LinkedHashSet<>();
        Set<InputCompat.Input> releasedForgeKeys = new LinkedHashSet<>();

        // Release one-shot actions queued on the previous tick.
        stateTracker.processPendingReleases(actionId -> {
            actionDispatcher.activateAction(actionId, false);
            actionDispatcher.collectForgeKey(actionId, false, pressedForgeKeys, releasedForgeKeys);
        });

        // Edge-detection swap: the previous tick's snapshot becomes
        // previousButtonStates, the reused map receives this tick's snapshot.
        Map<String, Boolean> swap = previousButtonStates;
        previousButtonStates = currentButtonStates;
        currentButtonStates = swap;
        buildButtonStateMap(state, currentButtonStates);
        // The game phase passes null as the capture layer; OVERLAY passes "overlay" and GUI passes
        // "gui".
        refreshDeleteTextCapture(null, currentButtonStates, previousButtonStates);
        OnScreenKeyboardGate.get()
                .setControllerEnabled(controllerEnabled);
        if (OnScreenKeyboardSession
                .anyButtonJustPressed(currentButtonStates, previousButtonStates)) {
            OnScreenKeyboardGate.get().markGamepadUi();
        }

        // Radial session synthetic press
        processRadialSessionGameInput(pressedForgeKeys, releasedForgeKeys);

        // The radial session's synthetic press above runs before combo evaluation, so its forge
        // key lands in the same batch.
        handleGameInputCore(pressedForgeKeys, releasedForgeKeys);

        // Virtual KBM advances after combo evaluation, using the same snapshots. Unlike OVERLAY
        // and GUI, no button filter is passed here.
        virtualKbmManager.onTick(
                currentButtonStates, previousButtonStates, bindingRegistry.getActiveLayer(),
                bindingRegistry.getTapThresholdTicks(),
                bindingRegistry.getDelayPressTicks(),
                bindingRegistry.getLongPressThresholdTicks(),
                false
        );

        // Flush batched forge key dispatches
        actionDispatcher.dispatchForgeKeyEvents(pressedForgeKeys, releasedForgeKeys);
    }

    // =========================================================================
    // Overlay Input
    // =========================================================================

    /**
     * Handle overlay input — dispatches game actions under the "overlay"
     * layer, then drives the cursor from the overlay stick modes: navigation
     * axes, radial path and virtual mouse per side.
     */
    private void handleOverlayInput() {
        ControllerState state = inputPoller.getControllerState();
        if (!state.isConnected) {
            return;
        }

        Set<InputCompat.Input> pressedForgeKeys = new LinkedHashSet<>();
        Set<InputCompat.Input> releasedForgeKeys = new LinkedHashSet<>();

        // Release one-shot actions queued on the previous tick.
        stateTracker.processPendingReleases(actionId -> {
            actionDispatcher.activateAction(actionId, false);
            actionDispatcher.collectForgeKey(actionId, false, pressedForgeKeys, releasedForgeKeys);
        });

        // Edge-detection swap
        Map<String, Boolean> swap = previousButtonStates;
        previousButtonStates = currentButtonStates;
        currentButtonStates = swap;
        buildButtonStateMap(state, currentButtonStates);
        refreshDeleteTextCapture("overlay", currentButtonStates, previousButtonStates);
        handleGameInputCore(pressedForgeKeys, releasedForgeKeys);

        // VirtualKbm advance
        virtualKbmManager.onTick(
                currentButtonStates, previousButtonStates, "overlay",
                bindingRegistry.getTapThresholdTicks(),
                bindingRegistry.getDelayPressTicks(),
                bindingRegistry.getLongPressThresholdTicks(),
                false,
                deleteTextCapturedButtons::contains
        );

        // Flush batched forge key dispatches
        actionDispatcher.dispatchForgeKeyEvents(pressedForgeKeys, releasedForgeKeys);

        // Overlay stick modes are resolved fresh every tick from OverlayStickResolver, not from
        // the stick mode controller used in GAME and GUI.
        OverlayStickResolver.OverlayStickModes overlayModes =
                new OverlayStickResolver().resolve();
        if (cursorController != null) {
            ModCompatConfig.StickModeEntry right = overlayModes.right();
            ModCompatConfig.StickModeEntry left = overlayModes.left();
            // Navigation axes move the cursor only when at least one side's mode keeps its navi
            // axis. The per-side stick handlers below run independently of this.
            if (StickOccupancy.anySideKeepsNaviAxis(
                    left == null ? null : left.behavior,
                    right == null ? null : right.behavior)) {
                float cx = naviAxis("cursor_navi_right", "cursor_navi_left", state, overlayModes);
                float cy = naviAxis("cursor_navi_down", "cursor_navi_up", state, overlayModes);
                cursorController.handleCursorMovement(mc, cx, cy);
            }

            if (right != null && "RADIAL_PATH".equals(right.behavior)) {
                // RADIAL_PATH gets the stick pre-scaled by cursorSpeed, while VIRTUAL_MOUSE
                // receives raw stick values and the speed as a separate argument. The radial
                // position is remembered per overlay class and side.
                radialCursorHandler.handle(mc, right,
                        state.rightStickX * right.cursorSpeed,
                        state.rightStickY * right.cursorSpeed,
                        overlayMemoryKey(ModCompatManager.StickSide.RIGHT));
            } else if (right != null && "DISABLED".equals(right.behavior)) {
                // No-op
            } else if (right != null && "VIRTUAL_MOUSE".equals(right.behavior)) {
                cursorController.handleCursorMovement(mc, state.rightStickX, state.rightStickY,
                        right.cursorSpeed, 2 /* sourceStick=right */);
            }

            if (left != null && "DISABLED".equals(left.behavior)) {
                // No-op — left stick not used for cursor in overlay
            } else if (left != null && "RADIAL_PATH".equals(left.behavior)) {
                radialCursorHandler.handle(mc, left,
                        state.leftStickX * left.cursorSpeed,
                        state.leftStickY * left.cursorSpeed,
                        overlayMemoryKey(ModCompatManager.StickSide.LEFT));
            } else if (left != null && "VIRTUAL_MOUSE".equals(left.behavior)) {
                cursorController.handleCursorMovement(mc, state.leftStickX, state.leftStickY,
                        left.cursorSpeed, 1 /* sourceStick=left */);
            }
        }
    }

    /**
     * Overlay navigation axis: positive action value minus negative action value.
     */
    private float naviAxis(String positiveAction, String negativeAction, ControllerState state,
            OverlayStickResolver.OverlayStickModes overlayModes) {
        // Positive minus negative. With right at 0.8 and left at 0 the axis is 0.8; two equally
        // deflected opposite inputs cancel to 0.
        float posValue = overlayNaviAxisValue(positiveAction, state, overlayModes);
        float negValue = overlayNaviAxisValue(negativeAction, state, overlayModes);
        return posValue - negValue;
    }

    /**
     * GUI navigation axis: positive action value minus negative action value.
     */
    private float guiNaviAxis(String positiveAction, String negativeAction, ControllerState state) {
        return guiNaviAxisValue(positiveAction, state) - guiNaviAxisValue(negativeAction, state);
    }

    /**
     * Value of a GUI navigation action bound to a stick axis. Resolves 0 when
     * the bound stick's mode does not keep the navi axis or the action is unbound.
     */
    private float guiNaviAxisValue(String actionId, ControllerState state) {
        ActionBinding binding = bindingRegistry.getEffectiveBinding(actionId, "gui");
        // Only the first controller button of the binding is read. A non-axis button still reaches
        // AxisValueResolver.resolve on this path, unlike the overlay path.
        if (binding == null || !binding.isBound() || binding.getControllerButtons().isEmpty()) {
            return 0f;
        }
        String buttonId = binding.getControllerButtons().get(0);
        String axis = AxisValueResolver.axisOf(buttonId);
        if (axis != null) {
            // The side is chosen by the axis name prefix: anything not starting with "left" counts
            // as the right stick.
            ModCompatManager.StickSide side = axis.startsWith("left")
                    ? ModCompatManager.StickSide.LEFT : ModCompatManager.StickSide.RIGHT;
            ModCompatConfig.StickModeEntry mode = side == ModCompatManager.StickSide.LEFT
                    ? stickModeController.getLeftStickMode() : stickModeController.getRightStickMode();
            // A null stick mode does not block the axis. Only a mode whose behaviour does not keep
            // the navi axis forces 0.
            if (mode != null && !StickOccupancy.keepsNaviAxis(mode.behavior)) {
                return 0f;
            }
        }
        return AxisValueResolver.resolve(buttonId, state);
    }

    /**
     * Value of an overlay navigation action. Resolves 0 when its stick is
     * taken by a mod override or the action is unbound.
     */
    private float overlayNaviAxisValue(String actionId, ControllerState state,
            OverlayStickResolver.OverlayStickModes overlayModes) {
        ActionBinding binding = bindingRegistry.getEffectiveBinding(actionId, "overlay");
        if (binding == null || !binding.isBound() || binding.getControllerButtons().isEmpty()) {
            return 0f;
        }
        String buttonId = binding.getControllerButtons().get(0);
        String axis = AxisValueResolver.axisOf(buttonId);
        if (axis != null) {
            ModCompatManager.StickSide side = axis.startsWith("left")
                    ? ModCompatManager.StickSide.LEFT : ModCompatManager.StickSide.RIGHT;
            // In OVERLAY only a mod override takes the stick; the stick mode controller is not
            // consulted.
            if (OverlayStickResolver.stickTakenByModOverride(overlayModes, side)) return 0f;
        }
        return axisValueOf(binding, state);
    }

    /**
     * Axis value of the binding's first button; 0 for non-axis buttons or unbound bindings.
     */
    private float axisValueOf(ActionBinding binding, ControllerState state) {
        if (binding == null || !binding.isBound() || binding.getControllerButtons().isEmpty()) {
            return 0f;
        }
        String buttonId = binding.getControllerButtons().get(0);
        return AxisValueResolver.isAxisButton(buttonId) ? AxisValueResolver.resolve(buttonId, state) : 0f;
    }

    /**
     * Shared game-phase dispatch (GAME and OVERLAY): collects candidates,
     * handles layer switches and TAP-on-layer-switch buttons, runs the game
     * combo manager and composes the sneak/sprint toggle latches.
     */
    private void handleGameInputCore(Set<InputCompat.Input> pressedForgeKeys,
                                     Set<InputCompat.Input> releasedForgeKeys) {
        // The gesture flags start cleared, so signals from an earlier tick never feed this tick's
        // latch compose.
        sneakPressedThisTick = false;
        toggleSneakFiredThisTick = false;
        sprintPressedThisTick = false;
        toggleSprintFiredThisTick = false;
        String layer = bindingRegistry.getActiveLayer();
        List<ActionBinding> candidates = new ArrayList<>();
        RadialTempBindingSession radialSession = RadialMenuManager.getInstance().getRadialSession();
        String radialSessionLayer = radialSession.getSessionLayer();
        for (String actionId : BindingRegistry.getActionIds()) {
            // These are kept out of the combo manager: stale dynamic actions, unbound bindings,
            // and buttons captured by delete_text (except by delete_text itself). Also excluded
            // are layer switches, analog-owned move actions, and TAP bindings on a layer-switch
            // button.
            if (ModCompatManager.getInstance().isStaleDynamicAction(actionId)) continue;
            ActionBinding binding = resolveGameCandidateBinding(actionId, layer, radialSession, radialSessionLayer);
            if (binding == null || !binding.isBound()) continue;
            if (!"delete_text".equals(actionId)
                    && DeleteTextCapture.swallows(binding.getControllerButtons(), deleteTextCapturedButtons)) continue;
            // Layer switches have their own path
            if (ActionId.isLayerSwitch(actionId)) continue;
            // Analog-owned move group skips digital dispatch
            if (ActionId.isMoveAction(actionId)
                    && ControlFlex.isAnalogChannelEnabled() && analogResolver.isMoveGroupAnalog(layer)) continue;
            // TAP bindings sharing a layer-switch button go through the tap tracker below
            if (binding.getTriggerMode() == TriggerMode.TAP && sharesButtonWithLayerSwitch(binding, layer)) continue;
            candidates.add(binding);
        }
        // Longest combos first
        candidates.sort((a, b) -> Integer.compare(
                b.getControllerButtons().size(), a.getControllerButtons().size()));
        // Candidates were sorted longest first above, so a multi-button combo is offered before
        // its single-button subsets. List.sort is stable, so bindings of equal size keep action-id
        // order. Layer switches fire next, before the combo manager, using the layer read at the
        // top of this method.
        processLayerSwitchBindings(currentButtonStates, previousButtonStates, layer,
                pressedForgeKeys, releasedForgeKeys);

        tapOwnedButtons.clear();
        for (String actionId : BindingRegistry.getActionIds()) {
            if (ModCompatManager.getInstance().isStaleDynamicAction(actionId)
                    || ActionId.isLayerSwitch(actionId)) continue;
            // A tap that started under another layer keeps resolving its binding on that layer, so
            // a press that switches layer still fires the tap it began. In OVERLAY the "overlay"
            // layer is used regardless.
            String trackLayer = tapTracker.startLayerOf(actionId);
            String resolveLayer = trackLayer != null ? trackLayer : layer;
            ActionBinding binding = isOverlayPhaseActive()
                    ? bindingRegistry.getEffectiveBinding(actionId, "overlay")
                    : bindingRegistry.getEffectiveBinding(actionId, resolveLayer);
            if (!binding.isBound() || binding.getTriggerMode() != TriggerMode.TAP
                    || DeleteTextCapture.swallows(binding.getControllerButtons(), deleteTextCapturedButtons)
                    || !sharesButtonWithLayerSwitch(binding, resolveLayer)) continue;
            boolean allPressed = areAllButtonsPressed(binding.getControllerButtons(), currentButtonStates);
            boolean anyJustPressed = areAnyButtonsJustPressed(binding.getControllerButtons(),
                    currentButtonStates, previousButtonStates);
            boolean anyJustReleased = areAnyButtonsJustReleased(binding.getControllerButtons(),
                    currentButtonStates, previousButtonStates);
            // The tracker decides the tap from press, all-held and release edges against the tap
            // threshold. A firing is a one-shot like any PRESS.
            if (tapTracker.onTick(actionId, anyJustPressed, allPressed, anyJustReleased, layer,
                    bindingRegistry.getTapThresholdTicks())) {
                actionDispatcher.activateAction(actionId, true);
                scheduleOneShotRelease(actionId);
                actionDispatcher.collectForgeKey(actionId, true, pressedForgeKeys, releasedForgeKeys);
            }
            // The set holds this tick's buttons of such TAP bindings that are held or just
            // released. It is rebuilt every tick.
            if (allPressed || anyJustReleased) {
                tapOwnedButtons.addAll(binding.getControllerButtons());
            }
        }

        ModCompatManager compatManager = ModCompatManager.getInstance();
        // The player state cache is cleared before suppression is read, so suppression reflects
        // this tick.
        compatManager.clearPlayerStateCache();
        Set<String> suppressedActions = compatManager.getSuppressedActions();
        EventSink gameSink = buildGameEventSinkForLayer(layer, suppressedActions, compatManager,
                pressedForgeKeys, releasedForgeKeys);
        String layerBefore = layer;
        // previousLayer differs when the layer changed since the last game-phase tick by something
        // other than this method's end-of-tick check. The plan runs before combo evaluation, so
        // actions not bound on the new layer are released first.
        if (!layer.equals(previousLayer)) {
            PhaseTransition.Plan plan = executeTransitionPlan(
                    PhaseTransition.BindingContext.of(InputPhase.GAME, previousLayer),
                    PhaseTransition.BindingContext.of(InputPhase.GAME, layer),
                    currentButtonStates,
                    buildGameEventSinkForLayer(layer, suppressedActions, compatManager,
                            pressedForgeKeys, releasedForgeKeys),
                    "layer " + previousLayer + " -> " + layer,
                    pressedForgeKeys, releasedForgeKeys);
            Set<String> preserved = preservedActionIds(plan,
                    PhaseTransition.BindingContext.of(InputPhase.GAME, previousLayer),
                    PhaseTransition.BindingContext.of(InputPhase.GAME, layer),
                    currentButtonStates);
            ControlFlexLogger.logInfo("[BindingMapper] Layer switched: " + previousLayer + " -> " + layer
                    + (preserved.isEmpty() ? "" : ", preserved: " + preserved));
            // Clearing the previous snapshot makes every button still held read as a fresh press
            // this tick, so bindings of the new layer can start from buttons already down. The
            // end-of-tick layer change below does not do this.
            previousButtonStates.clear();
            previousLayer = layer;
        }

        // Emissions are recorded first so DoubleHoldInterrupt can rewrite them before the sink
        // sees any. The replay then applies them in order.
        RecordingEventSink recorded = new RecordingEventSink();
        gameManager.onTick(currentButtonStates, previousButtonStates, candidates,
                bindingRegistry.getTapThresholdTicks(),
                bindingRegistry.getDelayPressTicks(),
                bindingRegistry.getLongPressThresholdTicks(),
                recorded);
        DoubleHoldInterrupt.apply(recorded.emissions(),
                actionId -> resolveForCurrentPhase(actionId, layer));
        recorded.replay(gameSink);

        // Compose the toggle latches from this tick's gesture signals
        boolean effectiveStartLatch = sneakPressedThisTick && toggleSneakFiredThisTick
                ? sneakGestureStartLatch : toggleSneakActive;
        // When a sneak press and a toggle fire land in the same tick, the latch value from the
        // gesture start is used. Otherwise the current latch serves as the start value. Sprint
        // below follows the same rule.
        toggleSneakActive = MovementToggleCompose.nextLatch(toggleSneakActive, sneakPressedThisTick,
                toggleSneakFiredThisTick, effectiveStartLatch);
        sneakPressedThisTick = false;
        toggleSneakFiredThisTick = false;
        boolean effectiveSprintStart = sprintPressedThisTick && toggleSprintFiredThisTick
                ? sprintGestureStartLatch : toggleSprintActive;
        toggleSprintActive = MovementToggleCompose.nextLatch(toggleSprintActive, sprintPressedThisTick,
                toggleSprintFiredThisTick, effectiveSprintStart);
        sprintPressedThisTick = false;
        toggleSprintFiredThisTick = false;

        // A layer change caused by this tick's events
        String newLayer = bindingRegistry.getActiveLayer();
        // Compares against the layer read before this tick's dispatch, catching changes caused by
        // this tick's layer-switch or combo events. previousLayer is updated so the next tick does
        // not run the plan again.
        if (!newLayer.equals(layerBefore)) {
            PhaseTransition.Plan plan = executeTransitionPlan(
                    PhaseTransition.BindingContext.of(InputPhase.GAME, layerBefore),
                    PhaseTransition.BindingContext.of(InputPhase.GAME, newLayer),
                    currentButtonStates,
                    buildGameEventSinkForLayer(newLayer, suppressedActions, compatManager,
                            pressedForgeKeys, releasedForgeKeys),
                    "layer " + layerBefore + " -> " + newLayer,
                    pressedForgeKeys, releasedForgeKeys);
            Set<String> preserved = preservedActionIds(plan,
                    PhaseTransition.BindingContext.of(InputPhase.GAME, layerBefore),
                    PhaseTransition.BindingContext.of(InputPhase.GAME, newLayer),
                    currentButtonStates);
            ControlFlexLogger.logInfo("[BindingMapper] Layer changed during onTick: " + layerBefore + " -> "
                    + newLayer + (preserved.isEmpty() ? "" : ", preserved: " + preserved));
            previousLayer = newLayer;
        }
    }

    /**
     * Fire the radial session's pending synthetic press for its mapped action.
     */
    private void processRadialSessionGameInput(Set<InputCompat.Input> pressedForgeKeys,
                                                        Set<InputCompat.Input> releasedForgeKeys) {
        RadialTempBindingSession session = RadialMenuManager.getInstance().getRadialSession();
        // The press fires only in dispatch phase, and consumePendingSyntheticPress makes each
        // pending press fire once.
        if (!session.isDispatchPhase()) return;
        if (!session.consumePendingSyntheticPress()) return;
        String actionId = session.getMappedActionId();
        TriggerMode mode = session.getOverlayTriggerMode();
        actionDispatcher.activateAction(actionId, true);
        actionDispatcher.collectForgeKey(actionId, true, pressedForgeKeys, releasedForgeKeys);
        // HOLD stays active with no pending release; every other mode is a one-shot.
        if (mode == TriggerMode.HOLD) {
            // Stays active until released elsewhere.
            stateTracker.addActiveGameAction(actionId);
        } else {
            // Any other mode: one-shot.
            scheduleOneShotRelease(actionId);
        }
    }

    /**
     * Resolve the effective binding for the current game phase. During OVERLAY
     * phase, reads from the dedicated "overlay" layer; otherwise the given layer.
     */
    private ActionBinding resolveForCurrentPhase(String actionId, String layer) {
        if (isOverlayPhaseActive()) {
            return bindingRegistry.getEffectiveBinding(actionId, "overlay");
        }
        return bindingRegistry.getEffectiveBinding(actionId, layer);
    }

    /**
     * Resolve the game-phase candidate binding for the current tick. When
     * the radial session is in dispatch phase and the action is its mapped
     * action, the session overlay binding is used if present; otherwise the
     * overlay layer (OVERLAY phase) or the active layer.
     *
     * @param actionId     action to resolve
     * @param activeLayer  active binding-registry layer
     * @param session      current radial session
     * @param sessionLayer the session's layer
     */
    @Nullable
    private ActionBinding resolveGameCandidateBinding(String actionId, String activeLayer,
                                                       RadialTempBindingSession session,
                                                       String sessionLayer) {
        // The session's overlay binding applies only to its mapped action during dispatch phase.
        // When the session has none, the normal layer binding is used.
        if (session.isDispatchPhase()
                && actionId.equals(session.getMappedActionId())) {
            ActionBinding overlay = session.getOverlay()
                    .getOverlayBinding(actionId, sessionLayer);
            if (overlay != null) return overlay;
        }
        return isOverlayPhaseActive()
                ? bindingRegistry.getEffectiveBinding(actionId, "overlay")
                : bindingRegistry.getEffectiveBinding(actionId, activeLayer);
    }

    /** TriggerMode → matching Event predicate. */
    public static boolean matchesTriggerMode(TriggerMode mode, Event e) {
        // Maps each trigger mode to the events its sink branches handle. Sustained modes also
        // accept HOLD and RELEASE so they can repeat and end. The switch expression has no
        // default, so a new TriggerMode constant will not compile until it is added here.
        return switch (mode) {
            case PRESS -> e == Event.PRESS;
            case RELEASE -> e == Event.RELEASE;
            case HOLD -> e == Event.PRESS || e == Event.HOLD || e == Event.RELEASE;
            case TAP -> e == Event.TAP;
            case TOGGLE -> e == Event.PRESS;
            case DELAY_PRESS -> e == Event.DELAY;
            case DELAY_HOLD -> e == Event.DELAY || e == Event.HOLD || e == Event.RELEASE;
            case LONG_PRESS -> e == Event.LONG_PRESS;
            case LONG_HOLD -> e == Event.LONG_PRESS || e == Event.HOLD || e == Event.RELEASE;
            case DOUBLE_PRESS -> e == Event.DOUBLE_PRESS;
            case DOUBLE_HOLD -> e == Event.DOUBLE_PRESS || e == Event.HOLD || e == Event.RELEASE;
            case DOUBLE_TAP -> e == Event.DOUBLE_TAP;
            case DOUBLE_TOGGLE -> e == Event.DOUBLE_PRESS;
        };
    }

    // =========================================================================
    // GUI Input
    // =========================================================================

    /**
     * Handle GUI input — when a screen is open.
     */
    private void handleGUIInput() {
        // Per-tick state is cleared and a pending screen menu action dispatched even when the
        // controller is disconnected, since both run before the connection check.
        guiActionHandler.clearTickState(); // reset per-tick flags from last tick

        String pendingMenuAction = ScreenMenuSession.takePendingAction();
        if (pendingMenuAction != null) {
            ScreenMenuDispatcher.dispatch(pendingMenuAction);
        }
        ControllerState state = inputPoller.getControllerState();
        if (!state.isConnected) {
            return;
        }

        // New screen: reset the radial cursor and activate the cursor
        if (guiStickRadialScreenRef != MCCompat.getScreen(mc)) {
            // A new screen, compared by identity, resets the radial cursor. The cursor is
            // activated only when a screen is actually open.
            radialCursorHandler.reset();
            guiStickRadialScreenRef = MCCompat.getScreen(mc);
            if (guiStickRadialScreenRef != null) {
                cursorController.ensureActivated(mc);
            }
        }

        {
            // 1. Edge-detection swap
            Map<String, Boolean> guiSwap = previousGuiButtonStates;
            previousGuiButtonStates = currentGuiButtonStates;
            currentGuiButtonStates = guiSwap;
            buildButtonStateMap(state, currentGuiButtonStates);
            // On the first GUI tick after entry, buttons already held are seeded into the previous
            // map. A press carried over from the game then does not register as a new GUI press.
            if (guiEdgeSeedPending) {
                guiEdgeSeedPending = false;
                Set<String> held = PhaseEdgeSeed.apply(
                        previousGuiButtonStates, currentGuiButtonStates);
                if (!held.isEmpty()) {
                    ControlFlexLogger.logInfo(
                            "[BindingMapper] GUI entry: seeded edge history for held "
                                    + held + " (carried press does not re-fire)");
                }
            }
            refreshDeleteTextCapture("gui", currentGuiButtonStates, previousGuiButtonStates);
            OnScreenKeyboardGate.get()
                    .setControllerEnabled(controllerEnabled);
            if (OnScreenKeyboardSession
                    .anyButtonJustPressed(currentGuiButtonStates, previousGuiButtonStates)) {
                OnScreenKeyboardGate.get().markGamepadUi();
                if (ScreenMenuSession.blocksCursor()) {
                    ScreenMenuSession.noteGamepadInput();
                }
            }
            OnScreenKeyboardSession
                    .tickChatVisibility(MCCompat.getScreen(mc));
            // Onscreen keyboard navigation is skipped while the screen menu holds the cursor.
            if (!ScreenMenuSession.blocksCursor()) {
                OnScreenKeyboardSession
                        .tickNavigation(state, currentGuiButtonStates, previousGuiButtonStates);
            }
            // Screen menu configuration + tick
            String menuFqn = ScreenFqns.canonical(MCCompat.getScreen(mc));
            ScreenMenuConfig menuConfig =
                    ScreenMenuConfig.read(
                            ControlFlex.getTemplateManager());
            ScreenMenuSession.configure(menuConfig.wrap());
            ScreenMenuSession
                    .tick(System.currentTimeMillis(), menuFqn);
            // Held wheel actions drive the screen menu repeat
            boolean wheelUpHeld = stateTracker.isGuiActionActive("mouse_wheel_up");
            boolean wheelDownHeld = stateTracker.isGuiActionActive("mouse_wheel_down");
            // Up takes precedence when both wheel actions are held; 0 means no repeat.
            int menuWheelMs = 0;
            if (wheelUpHeld) {
                menuWheelMs =
                        wheelScrollSpeed.repeatMs("mouse_wheel_up", "gui", state, currentScreenClass(), null);
            } else if (wheelDownHeld) {
                menuWheelMs =
                        wheelScrollSpeed.repeatMs("mouse_wheel_down", "gui", state, currentScreenClass(), null);
            }
            ScreenMenuSession.tickRepeat(wheelUpHeld, wheelDownHeld, menuWheelMs);
            ScreenMenuPreviewScreen.tickHeld(wheelUpHeld, wheelDownHeld, menuWheelMs);
            KeyboardBindingCapture.tick(
                    currentGuiButtonStates, previousGuiButtonStates);
            // Suppressed buttons drop out once released
            suppressedHeldButtons.removeIf(btn -> !currentGuiButtonStates.getOrDefault(btn, false));
            // GUI-phase HOLD release: a game action whose buttons are no longer
            // all held while the screen is open is released here.
            if (stateTracker.hasActiveGameActions()) {
                // Game actions still active while a screen is open are checked against the GUI
                // button states using the active layer's bindings. One whose buttons are no longer
                // all held is released and removed through the iterator.
                Map<String, Boolean> gameHeldCheckStates = currentGuiButtonStates;
                Set<InputCompat.Input> pressedForgeKeys = new LinkedHashSet<>();
                Set<InputCompat.Input> releasedForgeKeys = new LinkedHashSet<>();
                Iterator<String> it = stateTracker.getActiveGameActions().iterator();
                while (it.hasNext()) {
                    String actionId = it.next();
                    ActionBinding binding =
                            bindingRegistry.getEffectiveBinding(actionId, bindingRegistry.getActiveLayer());
                    if (binding == null || !binding.isBound()) continue;
                    boolean allPressed = areAllButtonsPressed(binding.getControllerButtons(), gameHeldCheckStates);
                    if (!allPressed) {
                        ControlFlexLogger.logInfo("[BindingMapper] GUI-phase HOLD release: " + actionId
                            + " (button released while screen open)");
                        actionDispatcher.activateAction(actionId, false);
                        actionDispatcher.collectForgeKey(actionId, false, pressedForgeKeys, releasedForgeKeys);
                        it.remove();
                    }
                }
                // Forge keys are dispatched only when something was released.
                if (!releasedForgeKeys.isEmpty()) {
                    actionDispatcher.dispatchForgeKeyEvents(pressedForgeKeys, releasedForgeKeys);
                }
            }
            // 2. Cursor control — skipped while the onscreen keyboard, the
            // radial ring or the screen menu owns the cursor
            if (!OnScreenKeyboardSession.blocksCursor()
                    && !RadialMenuManager.isRadialMenuRingOpen()
                    && !ScreenMenuSession.blocksCursor()) {
                ModCompatConfig.StickModeEntry leftMode = stickModeController.getLeftStickMode();
                ModCompatConfig.StickModeEntry rightMode = stickModeController.getRightStickMode();
                if (StickOccupancy.anySideKeepsNaviAxis(
                        leftMode == null ? null : leftMode.behavior,
                        rightMode == null ? null : rightMode.behavior)) {
                    float cx = guiNaviAxis("cursor_navi_right", "cursor_navi_left", state);
                    float cy = guiNaviAxis("cursor_navi_down", "cursor_navi_up", state);
                    cursorController.handleCursorMovement(mc, cx, cy);
                }

                // LEFT stick
                if (leftMode != null && !"DISABLED".equals(leftMode.behavior)) {
                    // RADIAL_PATH gets speed-scaled stick input, remembered per screen class and
                    // side. VIRTUAL_MOUSE receives raw values and the speed separately. Any other
                    // mode does nothing here.
                    if ("RADIAL_PATH".equals(leftMode.behavior)) {
                        radialCursorHandler.handle(mc, leftMode,
                                state.leftStickX * leftMode.cursorSpeed,
                                state.leftStickY * leftMode.cursorSpeed,
                                memoryKey(ModCompatManager.StickSide.LEFT));
                    } else if ("VIRTUAL_MOUSE".equals(leftMode.behavior)) {
                        cursorController.handleCursorMovement(mc, state.leftStickX, state.leftStickY,
                                leftMode.cursorSpeed, 1 /* sourceStick=left */);
                    }
                }

                // RIGHT stick
                if (rightMode != null && "RADIAL_PATH".equals(rightMode.behavior)) {
                    radialCursorHandler.handle(mc, rightMode,
                            state.rightStickX * rightMode.cursorSpeed,
                            state.rightStickY * rightMode.cursorSpeed,
                            memoryKey(ModCompatManager.StickSide.RIGHT));
                } else if (rightMode != null && "VIRTUAL_MOUSE".equals(rightMode.behavior)) {
                    cursorController.handleCursorMovement(mc, state.rightStickX, state.rightStickY,
                            rightMode.cursorSpeed, 2 /* sourceStick=right */);
                }
            }

            // 3. Release GUI one-shot actions fired on the previous tick.
            stateTracker.processPendingGuiReleases(actionId ->
                    guiActionHandler.handleGUIActionRelease(actionId));

            // 4. GUI bindings and layer switches
            handleGUIInputCore();
            ScreenMenuMask.restorePointer();

            // Screen menu list scrolling by stick when no wheel action is held
            if (ScreenMenuSession.blocksCursor()
                    && !stateTracker.isGuiActionActive("mouse_wheel_up")
                    && !stateTracker.isGuiActionActive("mouse_wheel_down")) {
                // The stick with the larger vertical deflection drives the list; on a tie the left
                // stick wins.
                float listY = Math.abs(state.leftStickY) >= Math.abs(state.rightStickY)
                        ? state.leftStickY : state.rightStickY;
                ScreenMenuSession.scrollByStick(listY, System.currentTimeMillis());
            }

            // 5. Virtual KBM tick — keyboard-owned and delete_text-captured buttons are excluded
            if (!ScreenMenuSession.blocksCursor()) {
                // In GUI, Virtual KBM ignores buttons owned by the onscreen keyboard and buttons
                // captured by delete_text. It does not run while the screen menu holds the cursor.
                virtualKbmManager.onTick(
                        currentGuiButtonStates, previousGuiButtonStates, "gui",
                        bindingRegistry.getTapThresholdTicks(),
                        bindingRegistry.getDelayPressTicks(),
                        bindingRegistry.getLongPressThresholdTicks(),
                        MCCompat.getScreen(mc) instanceof RadialMenuScreen,
                        button -> OnScreenKeyboardSession
                                        .ownsButton(button)
                                || deleteTextCapturedButtons.contains(button)
                );
            }

            // 5b. Continuous scroll for a held wheel action; 0 = no wheel held.
            String activeWheel = stateTracker.isGuiActionActive("mouse_wheel_up") ? "mouse_wheel_up"
                    : stateTracker.isGuiActionActive("mouse_wheel_down") ? "mouse_wheel_down" : null;
            // 0 tells handleContinuousScroll that no wheel action is held; up wins over down.
            int scrollRepeatMs = activeWheel == null ? 0
                    : wheelScrollSpeed.repeatMs(activeWheel, "gui", state, currentScreenClass(), null);
            guiActionHandler.handleContinuousScroll(scrollRepeatMs);

            // 6. Pause screen input forwarding
            if (!ScreenMenuSession.blocksCursor()) {
                guiActionHandler.handlePauseScreenInput(state, currentGuiButtonStates, previousGuiButtonStates);
            }

            // 7. Release virtual mouse buttons whose buttons are no longer held
            guiActionHandler.releaseVirtualMouseDown(currentGuiButtonStates);
        }
    }

    private void handleGUIInputCore() {
        // Destroy game combos, keeping preserved actions and the radial
        // session's mapped action while the session is active.
        RadialTempBindingSession radialSession = RadialMenuManager.getInstance().getRadialSession();
        String radialMappedAction = radialSession.getMappedActionId();
        // Runs every GUI tick. Game combos not preserved at GUI entry are destroyed. The radial
        // session's mapped action survives only while the session is active (&& binds tighter than
        // ||).
        gameManager.destroyAllExcept(c ->
                preservedGameActions.contains(c.getActionId())
                    || radialSession.isActive() && c.getActionId().equals(radialMappedAction),
                buildGameDestroySink());

        boolean radialMenuOpen = MCCompat.getScreen(mc) instanceof RadialMenuScreen;
        // Build GUI action candidates
        Map<String, ActionBinding> guiBindings = bindingRegistry.getGuiActionBindings();
        List<ActionBinding> guiCandidates = new ArrayList<>();
        // GUI candidates exclude stale dynamic actions, unbound bindings, delete_text-captured
        // buttons, non-GUI actions, cursor navigation and keyboard-owned buttons. Layer switches
        // are excluded too, and so are the buttons the radial menu keeps for itself.
        for (Map.Entry<String, ActionBinding> entry : guiBindings.entrySet()) {
            // Skip stale entries left over from dynamic-action removal.
            if (ModCompatManager.getInstance().isStaleDynamicAction(entry.getKey())) continue;
            String actionId = entry.getKey();
            ActionBinding binding = bindingRegistry.getEffectiveBinding(actionId, "gui");
            if (!binding.isBound()) continue;
            // Buttons captured by delete_text only reach delete_text itself
            if (!"delete_text".equals(actionId) && DeleteTextCapture
                    .swallows(binding.getControllerButtons(), deleteTextCapturedButtons)) continue;
            if (!ActionCandidacy.isGuiAction(actionId)) continue;
            // Cursor-navigation actions drive the cursor directly
            if (ActionId.isCursorNaviAction(actionId)) continue;
            // Buttons owned by the onscreen keyboard
            if (OnScreenKeyboardSession.blocksStickGuiBinding(binding.getControllerButtons())) continue;
            if (OnScreenKeyboardSession.blocksGuiAction(actionId, binding.getControllerButtons())) continue;
            // Layer-switch actions have their dedicated path
            if (ActionId.isLayerSwitch(actionId)) continue;
            // The radial menu handles gui_press / gui_back itself
            if (radialMenuOpen && ("gui_press".equals(actionId) || "gui_back".equals(actionId))) continue;
            // Bindings on the radial menu's edit shortcut button are left to the menu
            if (radialMenuOpen) {
                GuiScreen gui = MCCompat.getScreen(mc);
                if (gui instanceof RadialMenuScreen
                        && binding.getControllerButtons().contains(
                                ((RadialMenuScreen) gui).getEditShortcutButton())) {
                    continue;
                }
            }
            guiCandidates.add(binding);
        }

        // Actions registered for the focused screen
        String registeredScreen =
                RegisteredActionResolver.getInstance().focusedClass(false);
        // Actions registered for the focused screen join the candidates without the filters above.
        if (registeredScreen != null) {
            for (String registeredId : RegisteredActionRegistry.getInstance()
                    .registeredFor(ActionLayer.SCREEN, registeredScreen)) {
                ActionBinding registeredBinding =
                        bindingRegistry.getEffectiveBinding(registeredId, "gui");
                if (registeredBinding != null && registeredBinding.isBound()) {
                    guiCandidates.add(registeredBinding);
                }
            }
        }

        // Longest combos first
        guiCandidates.sort((a, b) -> Integer.compare(
                b.getControllerButtons().size(), a.getControllerButtons().size()));

        String guiLayer = bindingRegistry.getActiveLayer();
        String guiLayerBefore = guiLayer;
        // A screen menu holds the controller — no layer switch fires on it
        if (!ScreenMenuSession.blocksCursor()) {
            // While a screen menu holds the cursor no layer switch fires. GUI-phase layer switches
            // collect no forge keys.
            processLayerSwitchBindings(currentGuiButtonStates, previousGuiButtonStates, guiLayer, null, null);
        }
        if (!bindingRegistry.getActiveLayer().equals(guiLayerBefore)) {
            String now = bindingRegistry.getActiveLayer();
            ControlFlexLogger.logInfo("[BindingMapper] Layer changed during GUI tick: " + guiLayerBefore + " -> " + now
                    + ", same-binding preservation, else destroy");
            // previousLayer moves here, so the next game tick does not run the layer plan a second
            // time.
            previousLayer = now;
            // Run the layer transition plan for game actions, then destroy GUI combos
            ModCompatManager compatManager = ModCompatManager.getInstance();
            Set<String> suppressedActions = compatManager.getSuppressedActions();
            Set<InputCompat.Input> guiPressedForgeKeys = new LinkedHashSet<>();
            Set<InputCompat.Input> guiReleasedForgeKeys = new LinkedHashSet<>();
            // The plan uses GAME contexts because it decides which game actions survive. All GUI
            // combos are destroyed afterwards, so GUI bindings restart under the new layer.
            executeTransitionPlan(
                    PhaseTransition.BindingContext.of(InputPhase.GAME, guiLayerBefore),
                    PhaseTransition.BindingContext.of(InputPhase.GAME, now),
                    currentGuiButtonStates,
                    buildGameEventSinkForLayer(now, suppressedActions, compatManager,
                            guiPressedForgeKeys, guiReleasedForgeKeys),
                    "GUI layer " + guiLayerBefore + " -> " + now,
                    guiPressedForgeKeys, guiReleasedForgeKeys);
            actionDispatcher.dispatchForgeKeyEvents(guiPressedForgeKeys, guiReleasedForgeKeys);
            guiManager.destroyAll((actionId, events) -> {
                for (Event e : events) {
                    if ((e == Event.RELEASE || e == Event.DESTROY)
                            && stateTracker.isGuiActionActive(actionId)) {
                        guiActionHandler.handleGUIActionRelease(actionId);
                        stateTracker.removeActiveGuiAction(actionId);
                    }
                }
            });
        }
        EventSink guiSink = (actionId, events) -> {
            // Registered actions are dispatched by the registered-action dispatcher
            if (RegisteredActionRegistry.getInstance().isRegistered(actionId)) {
                // Registered actions bypass the trigger handling below. They go to the
                // registered-action dispatcher with the focused screen class.
                RegisteredActionDispatcher.getInstance().onEvents(
                        actionId, bindingRegistry.getEffectiveBinding(actionId, "gui"), events,
                        ActionLayer.SCREEN,
                        RegisteredActionResolver.getInstance().focusedClass(false));
                return;
            }
            ActionBinding binding = bindingRegistry.getEffectiveBinding(actionId, "gui");
            if (binding == null || !binding.isBound()) return;
            TriggerMode mode = binding.getTriggerMode();
            for (Event e : events) {
                if (!matchesTriggerMode(mode, e)) continue;
                // Suppression blocks only events that start or repeat an action (PRESS, HOLD,
                // DOUBLE_PRESS). RELEASE and DESTROY still pass, so an active action can end.
                if ((e == Event.PRESS || e == Event.HOLD || e == Event.DOUBLE_PRESS)
                        && isSuppressedBinding(binding)) continue;
                switch (e) {
                    case PRESS -> {
                        if (mode == TriggerMode.TOGGLE) {
                            if (stateTracker.isGuiActionActive(actionId)) {
                                guiActionHandler.handleGUIActionRelease(actionId);
                                stateTracker.removeActiveGuiAction(actionId);
                            } else {
                                guiActionHandler.handleGUIAction(actionId);
                                stateTracker.addActiveGuiAction(actionId);
                            }
                        } else if (mode == TriggerMode.HOLD) {
                            guiActionHandler.handleGUIAction(actionId);
                            stateTracker.addActiveGuiAction(actionId);
                        } else if (mode == TriggerMode.PRESS) {
                            guiActionHandler.handleGUIAction(actionId);
                            stateTracker.addPendingGuiRelease(actionId);
                        }
                    }
                    case HOLD -> {
                        // Held wheel actions repeat through handleContinuousScroll instead
                        if (ActionId.isMouseWheelAction(actionId)) break;
                        // DELAY_HOLD / LONG_HOLD only repeat once activated
                        if ((mode == TriggerMode.DELAY_HOLD || mode == TriggerMode.LONG_HOLD)
                                && !stateTracker.isGuiActionActive(actionId)) break;
                        // HOLD mode repeats handleGUIAction on every HOLD event. DELAY_HOLD and
                        // LONG_HOLD repeat only once their DELAY or LONG_PRESS event has made them
                        // active.
                        guiActionHandler.handleGUIAction(actionId);
                    }
                    case TAP -> {
                        if (mode == TriggerMode.TAP) {
                            guiActionHandler.handleGUIAction(actionId);
                            stateTracker.addPendingGuiRelease(actionId);
                        }
                    }
                    case DELAY -> {
                        // DELAY_PRESS = one-shot; DELAY_HOLD = sustained until release.
                        if (mode == TriggerMode.DELAY_PRESS) {
                            guiActionHandler.handleGUIAction(actionId);
                            stateTracker.addPendingGuiRelease(actionId);
                        } else if (mode == TriggerMode.DELAY_HOLD) {
                            guiActionHandler.handleGUIAction(actionId);
                            stateTracker.addActiveGuiAction(actionId);
                        }
                    }
                    case LONG_PRESS -> {
                        // LONG_PRESS = one-shot; LONG_HOLD = sustained until release.
                        if (mode == TriggerMode.LONG_PRESS) {
                            guiActionHandler.handleGUIAction(actionId);
                            stateTracker.addPendingGuiRelease(actionId);
                        } else if (mode == TriggerMode.LONG_HOLD) {
                            guiActionHandler.handleGUIAction(actionId);
                            stateTracker.addActiveGuiAction(actionId);
                        }
                    }
                    case RELEASE -> {
                        if (mode.isToggleLatch()) break;
                        if (mode.isHoldSustain()) {
                            guiActionHandler.handleGUIActionRelease(actionId);
                            stateTracker.removeActiveGuiAction(actionId);
                        } else if (mode == TriggerMode.RELEASE) {
                            // Press now, release on the next tick.
                            guiActionHandler.handleGUIAction(actionId);
                            stateTracker.addPendingGuiRelease(actionId);
                        }
                    }
                    case DESTROY -> {
                        // Toggle survives combo destruction.
                        if (mode.isToggleLatch()) break;
                        if (!stateTracker.isGuiActionActive(actionId)) break;
                        guiActionHandler.handleGUIActionRelease(actionId);
                        stateTracker.removeActiveGuiAction(actionId);
                    }
                    case DOUBLE_PRESS -> {
                        if (mode == TriggerMode.DOUBLE_HOLD) {
                            // Sustained until release.
                            guiActionHandler.handleGUIAction(actionId);
                            stateTracker.addActiveGuiAction(actionId);
                        } else if (mode == TriggerMode.DOUBLE_PRESS) {
                            // One-shot.
                            guiActionHandler.handleGUIAction(actionId);
                            stateTracker.addPendingGuiRelease(actionId);
                        } else if (mode == TriggerMode.DOUBLE_TOGGLE) {
                            // Toggle.
                            if (stateTracker.isGuiActionActive(actionId)) {
                                guiActionHandler.handleGUIActionRelease(actionId);
                                stateTracker.removeActiveGuiAction(actionId);
                            } else {
                                guiActionHandler.handleGUIAction(actionId);
                                stateTracker.addActiveGuiAction(actionId);
                            }
                        }
                    }
                    case DOUBLE_TAP -> {
                        if (mode == TriggerMode.DOUBLE_TAP) {
                            guiActionHandler.handleGUIAction(actionId);
                            stateTracker.addPendingGuiRelease(actionId);
                        }
                    }
                    default -> { /* no action */ }
                }
            }
        };
        RecordingEventSink recorded = new RecordingEventSink();
        guiManager.onTick(currentGuiButtonStates, previousGuiButtonStates, guiCandidates,
                bindingRegistry.getTapThresholdTicks(),
                bindingRegistry.getDelayPressTicks(),
                bindingRegistry.getLongPressThresholdTicks(),
                recorded);
        DoubleHoldInterrupt.apply(recorded.emissions(),
                actionId -> bindingRegistry.getEffectiveBinding(actionId, "gui"));
        recorded.replay(guiSink);
    }

    /**
     * Fire layer-switch actions: PRESS/HOLD mode on the press edge, RELEASE
     * mode on the release edge, each released next tick. Skipped in OVERLAY phase.
     * Forge keys are collected only when collectors are passed.
     */
    private void processLayerSwitchBindings(Map<String, Boolean> pressedStates,
                                             Map<String, Boolean> previousStates,
                                             String layer,
                                             Set<InputCompat.Input> pressedForgeKeys,
                                             Set<InputCompat.Input> releasedForgeKeys) {
        // OVERLAY phase fires no layer switches.
        if (isOverlayPhaseActive()) return;
        for (String actionId : BindingRegistry.getActionIds()) {
            if (!ActionId.isLayerSwitch(actionId)) continue;
            ActionBinding binding = bindingRegistry.getEffectiveBinding(actionId, layer);
            if (!binding.isBound()) continue;
            // Gated layer switches are skipped before any edge is evaluated.
            if (SuppressLayerSwitchGate.isGated(
                    actionId, layer, bindingRegistry, pressedStates,
                ModCompatManager.getInstance()::isSuppressLayerSwitchAction)) continue;
            TriggerMode mode = binding.getTriggerMode();
            boolean allPressed = areAllButtonsPressed(binding.getControllerButtons(), pressedStates);
            boolean anyJustPressed = areAnyButtonsJustPressed(binding.getControllerButtons(), pressedStates, previousStates);
            boolean anyJustReleased = areAnyButtonsJustReleased(binding.getControllerButtons(), pressedStates, previousStates);

            // PRESS/HOLD fires when the last button of the combo goes down. For
            // leftBumper+rightBumper pressed on two successive ticks, it fires on the second tick.
            // The action is released on the next tick through the pending queue.
            if ((mode == TriggerMode.PRESS || mode == TriggerMode.HOLD) && anyJustPressed && allPressed) {
                actionDispatcher.activateAction(actionId, true);
                stateTracker.addPendingRelease(actionId);
                if (pressedForgeKeys != null) {
                    actionDispatcher.collectForgeKey(actionId, true, pressedForgeKeys, releasedForgeKeys);
                }
            } else if (mode == TriggerMode.RELEASE && anyJustReleased && !allPressed) {
                // RELEASE mode fires when any button lifts and the combo is no longer complete.
                actionDispatcher.activateAction(actionId, true);
                stateTracker.addPendingRelease(actionId);
                if (pressedForgeKeys != null) {
                    actionDispatcher.collectForgeKey(actionId, true, pressedForgeKeys, releasedForgeKeys);
                }
            }
        }
    }

    /**
     * Reconcile {@code activeLayer} against the controller's physical button
     * state at GUI exit. Forces "main" when the controller is disconnected,
     * when the layer's RELEASE-mode {@code layer_main} binding is no longer
     * held, or when the layer's enter binding is no longer held.
     */
    private void reconcileActiveLayerAfterGuiExit(ControllerState state, Map<String, Boolean> now) {
        // The main layer is never reconciled.
        if ("main".equals(bindingRegistry.getActiveLayer())) {
            return;
        }
        String layer = bindingRegistry.getActiveLayer();

        // Without a controller no held button can keep a layer, so main is forced.
        if (!state.isConnected) {
            bindingRegistry.setActiveLayer("main");
            previousLayer = "main";
            ControlFlexLogger.logInfo("[BindingMapper] reconcileActiveLayerAfterGuiExit: forced main (controller disconnected)");
            return;
        }

        // RELEASE-mode back binding released during GUI: force main.
        ActionBinding backBinding = bindingRegistry.getEffectiveBinding("layer_main", layer);
        // The back binding is resolved on the current layer, and only RELEASE mode counts. If any
        // of its buttons was let go during the GUI, main is forced.
        if (backBinding.isBound() && backBinding.getTriggerMode() == TriggerMode.RELEASE) {
            if (!areAllButtonsPressed(backBinding.getControllerButtons(), now)) {
                bindingRegistry.setActiveLayer("main");
                previousLayer = "main";
                ControlFlexLogger.logInfo("[BindingMapper] reconcileActiveLayerAfterGuiExit: forced main (toggle released during GUI)");
                return;
            }
        }

        // Enter rule: the layer's enter binding (resolved on main) must still be held.
        String enterId = layerEnterActionForLayer(layer);
        // The enter binding is resolved on "main", where the layer_shiftN actions live. A layer
        // with no enter action keeps its value unless the rule above applied.
        if (enterId != null) {
            ActionBinding enter = bindingRegistry.getEffectiveBinding(enterId, "main");
            if (enter.isBound()) {
                if (!areAllButtonsPressed(enter.getControllerButtons(), now)) {
                    bindingRegistry.setActiveLayer("main");
                    previousLayer = "main";
                    ControlFlexLogger.logInfo("[BindingMapper] reconcileActiveLayerAfterGuiExit: forced main (enter key released)");
                }
            }
        }
    }

    /**
     * Re-activate HOLD / DELAY_HOLD / LONG_HOLD actions from
     * {@link #REACTIVATE_AFTER_GUI_EXIT} whose buttons are still physically
     * held after GUI exit, registering their combos silently.
     */
    private void reactivateContinuousHoldActions(Map<String, Boolean> nowPressed) {
        String layer = bindingRegistry.getActiveLayer();
        // Only the fixed movement/sprint list is reactivated; other held actions must be pressed
        // again.
        for (String actionId : REACTIVATE_AFTER_GUI_EXIT) {
            if (ActionId.isMoveAction(actionId)
                    && ControlFlex.isAnalogChannelEnabled() && analogResolver.isMoveGroupAnalog(layer)) {
                // The analog move group owns these actions
                continue;
            }
            ActionBinding binding = bindingRegistry.getEffectiveBinding(actionId, layer);
            if (!binding.isBound()) continue;
            if (binding.getTriggerMode() != TriggerMode.HOLD
                    && binding.getTriggerMode() != TriggerMode.DELAY_HOLD
                    && binding.getTriggerMode() != TriggerMode.LONG_HOLD) continue;
            if (!areAllButtonsPressed(binding.getControllerButtons(), nowPressed)) continue;
            // Actions preserved across the GUI are still active and are skipped, so they are not
            // activated twice.
            if (stateTracker.isGameActionActive(actionId)) continue;
            actionDispatcher.activateAction(actionId, true);
            stateTracker.addActiveGameAction(actionId);
            // The combo is registered with the game manager along with the direct activation
            // above.
            gameManager.activateOneSilently(binding);
            ControlFlexLogger.logInfo("[BindingMapper] cleanupAfterGUIExit REACTIVATE: "
                    + actionId + " buttons=" + binding.getControllerButtons());
        }
    }

    /** Map a layer name to its enter action id. Null for "main" / unknown. */
    private static String layerEnterActionForLayer(String layer) {
        return switch (layer) {
            case "shift1" -> "layer_shift1";
            case "shift2" -> "layer_shift2";
            case "shift3" -> "layer_shift3";
            case "shift4" -> "layer_shift4";
            default -> null;
        };
    }

    /**
     * Populate {@code target} with button IDs → pressed, including stick
     * directions and bound keyboard keys. Stick directions are suppressed for
     * a side taken by a mod override (OVERLAY phase) or whose stick mode
     * occupies the stick (GAME/GUI phase).
     */
    public void buildButtonStateMap(ControllerState state, Map<String, Boolean> target) {
        target.put("buttonA", state.buttonA);
        target.put("buttonB", state.buttonB);
        target.put("buttonX", state.buttonX);
        target.put("buttonY", state.buttonY);
        target.put("dpadUp", state.dpadUp);
        target.put("dpadDown", state.dpadDown);
        target.put("dpadLeft", state.dpadLeft);
        target.put("dpadRight", state.dpadRight);
        target.put("leftBumper", state.leftBumper);
        target.put("rightBumper", state.rightBumper);
        target.put("leftStickClick", state.leftStickClick);
        target.put("rightStickClick", state.rightStickClick);
        target.put("buttonBack", state.buttonBack);
        target.put("buttonStart", state.buttonStart);
        target.put("buttonGuide", state.buttonGuide);
        target.put("paddle1", state.paddle1);
        target.put("paddle2", state.paddle2);
        target.put("paddle3", state.paddle3);
        target.put("paddle4", state.paddle4);
        // A trigger counts as pressed only strictly above 0.5; exactly 0.5 reads released.
        target.put("leftTrigger", state.leftTrigger > TRIGGER_THRESHOLD);
        target.put("rightTrigger", state.rightTrigger > TRIGGER_THRESHOLD);

        boolean suppressLeftStick = false;
        boolean suppressRightStick = false;
        if (isOverlayPhaseActive()) {
            // OVERLAY phase: a stick taken by a mod override contributes no direction bits.
            OverlayStickResolver.OverlayStickModes overlayModes =
                    new OverlayStickResolver().resolve();
            suppressLeftStick = OverlayStickResolver.stickTakenByModOverride(
                    overlayModes, ModCompatManager.StickSide.LEFT);
            suppressRightStick = OverlayStickResolver.stickTakenByModOverride(
                    overlayModes, ModCompatManager.StickSide.RIGHT);
        } else {
            // GAME/GUI phase: a stick occupied by its mode contributes no direction bits.
            ModCompatConfig.StickModeEntry curLeftMode = stickModeController.getLeftStickMode();
            ModCompatConfig.StickModeEntry curRightMode = stickModeController.getRightStickMode();
            if (curLeftMode != null && StickOccupancy.occupies(curLeftMode.behavior)) {
                suppressLeftStick = true;
            }
            if (curRightMode != null && StickOccupancy.occupies(curRightMode.behavior)) {
                suppressRightStick = true;
            }
        }

        // A direction needs deflection strictly beyond 0.3, and negative Y is up. leftStickY =
        // -0.5 sets leftStickUp; exactly ±0.3 sets nothing. A suppressed side writes false for all
        // four directions, so they read as released while the stick is occupied.
        target.put("leftStickUp", !suppressLeftStick && state.leftStickY < -0.3f);
        target.put("leftStickDown", !suppressLeftStick && state.leftStickY > 0.3f);
        target.put("leftStickLeft", !suppressLeftStick && state.leftStickX < -0.3f);
        target.put("leftStickRight", !suppressLeftStick && state.leftStickX > 0.3f);

        target.put("rightStickUp", !suppressRightStick && state.rightStickY < -0.3f);
        target.put("rightStickDown", !suppressRightStick && state.rightStickY > 0.3f);
        target.put("rightStickLeft", !suppressRightStick && state.rightStickX < -0.3f);
        target.put("rightStickRight", !suppressRightStick && state.rightStickX > 0.3f);

        // Keyboard keys are written after the controller ids, into the same map.
        addKeyboardKeyStates(target);
    }

    /**
     * Add keyboard key states: the policy-allowed keyboard ids, then every
     * bound, pollable keyboard key.
     */
    private void addKeyboardKeyStates(Map<String, Boolean> states) {
        long windowHandle = 0L;
        BindingKeyboardIds.pollKeyIdsInto(states, windowHandle,
                BackButtonKeyPolicy.get().allowedKeyboardIds());
        // Policy-allowed keyboard ids are polled even without a registry.
        if (bindingRegistry == null) return;

        Set<Integer> boundKeys = bindingRegistry.getBoundKeyboardKeys();
        if (boundKeys.isEmpty()) return;

        for (int glfwKey : boundKeys) {
            // Keys that cannot be polled or have no binding id are left out of the map.
            if (!BindingKeyboardIds.isPollableGlfwKey(glfwKey)) continue;
            String bindingId = BindingCaptureHandler.glfwKeyToBindingId(glfwKey);
            if (bindingId != null) {
                boolean pressed = Glfw.glfwGetKey(windowHandle, glfwKey) == GLFW.GLFW_PRESS;
                states.put(bindingId, pressed);
            }
        }
    }

    /**
     * Check if all buttons in list are pressed; a button missing from the map counts as not pressed.
     */
    private boolean areAllButtonsPressed(List<String> buttons, Map<String, Boolean> states) {
        // An empty button list counts as all pressed. A button missing from the map counts as not
        // pressed.
        for (String btn : buttons) {
            Boolean pressed = states.get(btn);
            if (pressed == null || !pressed) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if ANY of the given buttons were just pressed this tick,
     * against {@link #previousButtonStates}.
     */
    private boolean areAnyButtonsJustPressed(List<String> buttons, Map<String, Boolean> currentStates) {
        // This variant always compares against the game-phase previousButtonStates field, whatever
        // current map is passed.
        for (String btn : buttons) {
            Boolean current = currentStates.get(btn);
            Boolean previous = previousButtonStates.get(btn);
            if (current != null && current && (previous == null || !previous)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if ANY of the given buttons went from pressed to released this tick,
     * against {@link #previousButtonStates}.
     */
    private boolean areAnyButtonsJustReleased(List<String> buttons, Map<String, Boolean> currentStates) {
        for (String btn : buttons) {
            Boolean current = currentStates.get(btn);
            Boolean previous = previousButtonStates.get(btn);
            // A button missing from the current map counts as released. A button missing from the
            // previous map counts as not pressed, so a button never seen produces no release edge.
            if (current != null && current) continue;
            if (previous != null && previous) return true;
        }
        return false;
    }

    /**
     * Press-edge detection accepting explicit prev/curr snapshots.
     */
    private boolean areAnyButtonsJustPressed(List<String> buttons, Map<String, Boolean> currentStates, Map<String, Boolean> prevStates) {
        for (String btn : buttons) {
            Boolean current = currentStates.get(btn);
            Boolean previous = prevStates.get(btn);
            if (current != null && current && (previous == null || !previous)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Release-edge detection accepting explicit prev/curr snapshots.
     */
    private boolean areAnyButtonsJustReleased(List<String> buttons, Map<String, Boolean> currentStates, Map<String, Boolean> prevStates) {
        for (String btn : buttons) {
            Boolean current = currentStates.get(btn);
            Boolean previous = prevStates.get(btn);
            if (current != null && current) continue;
            if (previous != null && previous) return true;
        }
        return false;
    }

    /**
     * Whether {@code binding} shares any button with a bound layer-switch
     * binding on {@code layer}.
     */
    private boolean sharesButtonWithLayerSwitch(ActionBinding binding, String layer) {
        for (String actionId : BindingRegistry.getActionIds()) {
            if (!ActionId.isLayerSwitch(actionId)) continue;
            ActionBinding lsBinding = bindingRegistry.getEffectiveBinding(actionId, layer);
            if (!lsBinding.isBound()) continue;
            for (String btn : binding.getControllerButtons()) {
                if (lsBinding.getControllerButtons().contains(btn)) return true;
            }
        }
        return false;
    }

    /**
     * Whether {@code binding}'s buttons ALL lie in {@link #suppressedHeldButtons}.
     */
    private boolean isSuppressedBinding(ActionBinding binding) {
        // An empty set suppresses nothing. A binding with no buttons counts as suppressed whenever
        // the set is non-empty.
        if (suppressedHeldButtons.isEmpty()) return false;
        for (String btn : binding.getControllerButtons()) {
            if (!suppressedHeldButtons.contains(btn)) {
                return false;
            }
        }
        return true;
    }
}
