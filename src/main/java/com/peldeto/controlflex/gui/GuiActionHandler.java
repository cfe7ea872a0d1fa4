package com.peldeto.controlflex.gui;

import com.peldeto.controlflex.binding.ActionBinding;
import com.peldeto.controlflex.binding.ActionDispatcher;
import com.peldeto.controlflex.binding.ActionStateTracker;
import com.peldeto.controlflex.binding.BindingRegistry;
import com.peldeto.controlflex.compat.JeiLegacy;
import com.peldeto.controlflex.compat.JeiOverlayClick;
import com.peldeto.controlflex.compat.MCCompat;
import com.peldeto.controlflex.compat.MouseEvents;
import com.peldeto.controlflex.compat.MousePosition;
import com.peldeto.controlflex.compat.NeiCompat;
import com.peldeto.controlflex.compat.ScreenClickAccess;
import com.peldeto.controlflex.compat.ScreenTabKey;
import com.peldeto.controlflex.compat.SyntheticMouseEvent;
import com.peldeto.controlflex.gui.screenmenu.ScreenMenuMask;
import com.peldeto.controlflex.input.ControllerState;
import com.peldeto.controlflex.input.VirtualKbmInjector;
import com.peldeto.controlflex.keyboard.DeleteTextAction;
import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;

/**
 * The GUI phase's actions, run while a screen is open. BindingMapper's GUI sink calls
 * {@link #handleGUIAction} when a gui-layer action fires (again on each HOLD repeat) and
 * {@link #handleGUIActionRelease} when it ends; the per-tick calls keep the held parts going.
 * <ul>
 *   <li>gui_press: the left mouse button at the virtual cursor, down until the action ends (or its
 *   buttons are let go), delivered as the game's own mouse event so screens and mods that listen
 *   to the mouse see a real click;</li>
 *   <li>gui_back: Escape on the screen (back to its parent, or closed);</li>
 *   <li>gui_tab_prev / gui_tab_next: the creative inventory's previous / next tab; elsewhere TAB,
 *   the 1.12 screens' one focus key;</li>
 *   <li>mouse_wheel_up / mouse_wheel_down: one wheel notch at the cursor, then, while held, one
 *   every repeat interval the binding engine gives;</li>
 *   <li>delete_text: one Backspace, again on every repeat;</li>
 *   <li>any other GUI action (the modifiers) goes to the {@link ActionDispatcher}, as in game.</li>
 * </ul>
 * On the pause screen the game's own pause binding resumes the game.
 */
public class GuiActionHandler {

    private static final String PRESS = "gui_press";
    private static final String BACK = "gui_back";
    private static final String TAB_PREV = "gui_tab_prev";
    private static final String TAB_NEXT = "gui_tab_next";
    private static final String WHEEL_UP = "mouse_wheel_up";
    private static final String WHEEL_DOWN = "mouse_wheel_down";
    private static final String DELETE_TEXT = "delete_text";
    /** The game action that opens the pause screen. */
    private static final String PAUSE = "pause";

    private static final int LEFT_BUTTON = 0;
    /** LWJGL2 Keyboard.KEY_ESCAPE. */
    private static final int LWJGL2_ESCAPE = 1;

    private final ActionDispatcher actionDispatcher;
    private final ActionStateTracker stateTracker;
    private final BindingRegistry bindingRegistry;

    /** The action holding the virtual left button down, or null while it is up. */
    private String mouseDownAction;
    /**
     * Whether the virtual button went down this tick. It is not let up on the same tick, so the
     * screen sees the press and the release on separate ticks, as from a real mouse.
     */
    private boolean mouseDownThisTick;
    /** When the held wheel's last notch went out, in milliseconds. */
    private long lastNotchMs;

    public GuiActionHandler(ActionDispatcher actionDispatcher, ActionStateTracker stateTracker,
                            BindingRegistry bindingRegistry) {
        this.actionDispatcher = actionDispatcher;
        this.stateTracker = stateTracker;
        this.bindingRegistry = bindingRegistry;
    }

    /** A GUI action fired; also called again for each HOLD repeat while it stays active. */
    public void handleGUIAction(String actionId) {
        GuiScreen screen = MCCompat.getScreen(Minecraft.func_71410_x());
        // The screen can close during the tick (gui_back), before later actions of the same tick.
        if (screen == null) {
            return;
        }
        // The tracker marks an action active only after its first call, so an active one here is
        // a hold repeat: one-shot actions act once per gesture.
        boolean repeat = stateTracker.isGuiActionActive(actionId);
        switch (actionId) {
            case PRESS -> {
                if (mouseDownAction == null) {
                    VirtualKbmInjector.runInjected(() -> deliverMouse(screen, true));
                    mouseDownAction = actionId;
                    mouseDownThisTick = true;
                }
            }
            case BACK -> {
                // The 1.7.10 JEI fork takes Escape first, to leave its focused search field.
                if (!repeat && !JeiLegacy.consumeBack()) typeKey(screen, LWJGL2_ESCAPE);
            }
            case TAB_PREV, TAB_NEXT -> {
                if (!repeat) tab(screen, TAB_NEXT.equals(actionId));
            }
            case WHEEL_UP, WHEEL_DOWN -> {
                // Held wheels repeat through handleContinuousScroll; this is the press's notch.
                MouseEvents.deliverSyntheticNotch(WHEEL_UP.equals(actionId) ? 1 : -1);
                lastNotchMs = System.currentTimeMillis();
            }
            case DELETE_TEXT -> DeleteTextAction.fire();
            default -> {
                if (!repeat) actionDispatcher.activateAction(actionId, true);
            }
        }
    }

    /** A GUI action ended (released, toggled off, destroyed, or its one-shot's next tick). */
    public void handleGUIActionRelease(String actionId) {
        switch (actionId) {
            case PRESS -> releaseMouse();
            // Nothing stays down for these: their press did the whole job.
            case BACK, TAB_PREV, TAB_NEXT, WHEEL_UP, WHEEL_DOWN, DELETE_TEXT -> { }
            default -> actionDispatcher.activateAction(actionId, false);
        }
    }

    /** Start of each GUI tick: the per-tick flags of the last tick no longer apply. */
    public void clearTickState() {
        mouseDownThisTick = false;
    }

    /**
     * The held wheel's repeat: {@code repeatMs} is the interval between notches, 0 when no wheel
     * action is held. A repeat shorter than a tick sends the notches due together.
     */
    public void handleContinuousScroll(int repeatMs) {
        if (repeatMs <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        long due = (now - lastNotchMs) / repeatMs;
        if (due <= 0) {
            return;
        }
        // The binding engine prefers up when both are held; the same here.
        int direction = stateTracker.isGuiActionActive(WHEEL_UP) ? 1 : -1;
        MouseEvents.deliverSyntheticNotch(direction * due);
        lastNotchMs += due * repeatMs;
    }

    /**
     * On the pause screen, the game's pause binding (not a GUI action, so the GUI bindings never
     * see it) resumes the game: its buttons pressed on this tick give the screen Escape, as the
     * pause key itself would.
     */
    public void handlePauseScreenInput(ControllerState state, Map<String, Boolean> cur, Map<String, Boolean> prev) {
        GuiScreen screen = MCCompat.getScreen(Minecraft.func_71410_x());
        if (!(screen instanceof PauseScreen)) {
            return;
        }
        ActionBinding pause = bindingRegistry.getEffectiveBinding(PAUSE, bindingRegistry.getActiveLayer());
        if (pause.isBound() && allHeld(pause.getControllerButtons(), cur)
                && !allHeld(pause.getControllerButtons(), prev)) {
            typeKey(screen, LWJGL2_ESCAPE);
        }
    }

    /**
     * The end of each GUI tick: a virtual button whose action's buttons are no longer all held is
     * let up, for the ways a release can miss the sink (the combo was destroyed, the action came
     * from a menu rather than the pad). Never on the tick it went down.
     */
    public void releaseVirtualMouseDown(Map<String, Boolean> cur) {
        if (mouseDownAction == null || mouseDownThisTick) {
            return;
        }
        if (!allHeld(bindingRegistry.getEffectiveBinding(mouseDownAction, "gui").getControllerButtons(), cur)) {
            releaseMouse();
        }
    }

    /** Lets a held virtual button up on the open screen, so nothing stays dragging. */
    public void resetVirtualMouse() {
        releaseMouse();
    }

    /** Leaving the GUI or switching context: nothing held, no tick state left over. */
    public void reset() {
        resetVirtualMouse();
        mouseDownThisTick = false;
    }

    private void releaseMouse() {
        if (mouseDownAction == null) {
            return;
        }
        mouseDownAction = null;
        GuiScreen screen = MCCompat.getScreen(Minecraft.func_71410_x());
        if (screen != null) {
            VirtualKbmInjector.runInjected(() -> deliverMouse(screen, false));
        }
    }

    private static void tab(GuiScreen screen, boolean next) {
        if (screen instanceof CreativeModeInventoryScreen) {
            Services.CREATIVE.cycleTab((CreativeModeInventoryScreen) screen, next);
        } else {
            ScreenTabKey.press(screen);
        }
    }

    /**
     * The left button at the cursor, the way a real one reaches the screen: Forge's mouse
     * pre-event first (a listener that cancels it, such as an item-list overlay, takes it), then
     * the screen's own mouse handling. Only when neither route can be used does it go straight to
     * the screen's click methods. Before all that, a press on an entry of NEI's item panel opens
     * that item's page, and before that JEI's item list (or its 1.7.10 fork's) takes a press on
     * its entries or search field.
     */
    private static void deliverMouse(GuiScreen screen, boolean press) {
        if (press && (JeiOverlayClick.consumeClick(screen, MousePosition.engineX(), MousePosition.engineY(), LEFT_BUTTON)
                || JeiLegacy.consumeClick(screen, MousePosition.engineX(), MousePosition.engineY(), LEFT_BUTTON))) {
            return;
        }
        if (press && NeiCompat.consumeClick(screen, MousePosition.engineX(), MousePosition.engineY(), LEFT_BUTTON)) {
            return;
        }
        // While the screen menu's mask owns the mouse, the screen's mouse handling swallows every
        // event, so the pad's press goes straight to the click methods, where the menu takes it.
        if (!ScreenMenuMask.ownsWheel() && (SyntheticMouseEvent.deliver(screen, press, LEFT_BUTTON)
                || SyntheticMouseEvent.dispatchViaHandleInput(screen, press, LEFT_BUTTON))) {
            return;
        }
        if (!(screen instanceof ScreenClickAccess)) {
            return;
        }
        ScreenClickAccess access = (ScreenClickAccess) screen;
        try {
            if (press) {
                access.controlflex$mouseClicked(MousePosition.engineX(), MousePosition.engineY(), LEFT_BUTTON);
            } else {
                access.controlflex$mouseReleased(MousePosition.engineX(), MousePosition.engineY(), LEFT_BUTTON);
            }
        } catch (IOException e) {
            ControlFlexLogger.logWarning("[GuiActionHandler] synthetic click on " + screen.getClass().getName() + " threw: " + e);
        }
    }

    /** A key (LWJGL2 code, no character) through the screen's own keyTyped. */
    private static void typeKey(GuiScreen screen, int lwjgl2Key) {
        if (!(screen instanceof ScreenClickAccess)) {
            ControlFlexLogger.logWarning("[GuiActionHandler] " + screen.getClass().getName() + " takes no synthetic keys");
            return;
        }
        try {
            ((ScreenClickAccess) screen).controlflex$keyTyped((char) 0, lwjgl2Key);
        } catch (IOException e) {
            ControlFlexLogger.logWarning("[GuiActionHandler] key " + lwjgl2Key + " on " + screen.getClass().getName() + " threw: " + e);
        }
    }

    /** Whether every one of {@code buttons} is down in {@code states}; a missing one is up. */
    private static boolean allHeld(List<String> buttons, Map<String, Boolean> states) {
        for (String button : buttons) {
            if (!states.getOrDefault(button, false)) {
                return false;
            }
        }
        return true;
    }
}
