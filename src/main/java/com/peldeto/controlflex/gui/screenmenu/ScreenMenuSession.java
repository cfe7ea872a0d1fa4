package com.peldeto.controlflex.gui.screenmenu;

import com.peldeto.controlflex.api.ActionLayer;
import com.peldeto.controlflex.compat.RegisteredActionRegistry;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The screen menu: a list, drawn over the open screen, of the actions other mods registered for
 * that screen ({@link RegisteredActionRegistry}, layer {@link ActionLayer#SCREEN}), so the player
 * can run one without giving it a button. While it is open it holds the controller: the cursor
 * stays put, the wheel and stick move the selection, and a click on a row picks it. The picked
 * action is run on the next GUI tick by the binding engine through {@link ScreenMenuDispatcher},
 * outside the screen's own input handling where the click arrives.
 *
 * <p>The menu is driven either by the pad, the pointer then sitting on the selected row, or by
 * the mouse, the row under it being selected; moving the mouse hands it to the mouse and any pad
 * button takes it back ({@link ScreenMenuMask}).
 */
public final class ScreenMenuSession {

    private static boolean open;
    private static boolean openRequested;
    /** The screen the menu belongs to; it closes when another screen takes over. */
    private static String hostFqn;
    private static List<String> entries = Collections.emptyList();
    private static final ScreenMenuList LIST = new ScreenMenuList();
    private static boolean gamepadDriven;
    private static String pendingAction;

    private ScreenMenuSession() {}

    /** Asks for the menu on the open screen; it opens on the next GUI tick. */
    public static void open() {
        openRequested = true;
    }

    public static boolean isOpen() {
        return open;
    }

    /** While open the menu owns the pad: no cursor, keyboard navigation or layer switches. */
    public static boolean blocksCursor() {
        return open;
    }

    public static void close() {
        close("reset");
    }

    public static void close(String reason) {
        openRequested = false;
        if (!open) {
            return;
        }
        open = false;
        entries = Collections.emptyList();
        ControlFlexLogger.logInfo("[ScreenMenu] closed (" + reason + ")");
    }

    /** The action picked since the last call, or null. */
    public static String takePendingAction() {
        String action = pendingAction;
        pendingAction = null;
        return action;
    }

    /** A pad button went down: the pad drives the menu again. */
    public static void noteGamepadInput() {
        gamepadDriven = true;
        ScreenMenuMask.noteGamepad();
    }

    public static void configure(boolean wrap) {
        LIST.setWrap(wrap);
    }

    /**
     * One GUI tick: the menu closes when its screen is gone, a pending request opens it on the
     * screen now open, and mouse motion hands an open menu to the mouse.
     *
     * @param nowMs     the tick's time
     * @param screenFqn the open screen's canonical class name
     */
    public static void tick(long nowMs, String screenFqn) {
        if (open && !hostFqn.equals(screenFqn)) {
            close("screen changed");
        }
        if (openRequested) {
            openRequested = false;
            openOn(screenFqn);
        }
        if (open && gamepadDriven && ScreenMenuMask.mouseMoved()) {
            gamepadDriven = false;
        }
    }

    private static void openOn(String screenFqn) {
        List<String> actions = new ArrayList<>();
        for (String id : RegisteredActionRegistry.getInstance().registeredFor(ActionLayer.SCREEN, screenFqn)) {
            actions.add(id);
        }
        if (actions.isEmpty()) {
            ControlFlexLogger.logInfo("[ScreenMenu] no actions registered for " + screenFqn);
            return;
        }
        open = true;
        hostFqn = screenFqn;
        entries = actions;
        LIST.reset(actions.size());
        noteGamepadInput();
        ControlFlexLogger.logInfo("[ScreenMenu] opened on " + screenFqn + " with " + actions);
    }

    /** Held wheel actions repeat their step while the menu is open. */
    public static void tickRepeat(boolean up, boolean down, int repeatMs) {
        if (open) {
            LIST.tickHeld(up, down, repeatMs);
        }
    }

    public static void scrollByStick(float y, long nowMs) {
        if (open) {
            LIST.scrollByStick(y, nowMs);
        }
    }

    /** One wheel notch: -1 moves up, 1 down. */
    public static void wheelStep(int delta) {
        if (open) {
            LIST.step(delta);
        }
    }

    /** Picks a row: its action waits for the next GUI tick and the menu closes. */
    static void choose(int row) {
        if (open && row >= 0 && row < entries.size()) {
            pendingAction = entries.get(row);
            close("picked " + pendingAction);
        }
    }

    static List<String> entries() {
        return entries;
    }

    static ScreenMenuList list() {
        return LIST;
    }

    static boolean isGamepadDriven() {
        return gamepadDriven;
    }
}
