package com.peldeto.controlflex.keyboard;

import com.peldeto.controlflex.binding.BindingKeyboardIds;
import com.peldeto.controlflex.compat.Glfw;
import com.peldeto.controlflex.compat.JeiFilterField;
import com.peldeto.controlflex.compat.JeiLegacy;
import com.peldeto.controlflex.compat.MCCompat;
import com.peldeto.controlflex.compat.NeiCompat;
import com.peldeto.controlflex.compat.GuiGraphics;
import com.peldeto.controlflex.compat.PoseStack;
import com.peldeto.controlflex.compat.ScreenClickAccess;
import com.peldeto.controlflex.compat.ScreenTabKey;
import com.peldeto.controlflex.input.ControllerState;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiControls;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.client.gui.screens.Screen;

/**
 * The on-screen keyboard: a grid of keys shown on one screen at a time (the chat screen, or the
 * controls screen while a key binding waits for its key, see {@link KeyboardBindingCapture}, or
 * a container screen while an item list's search field, NEI's or JEI's, has the focus).
 * The d-pad or left stick moves the selection, buttonA presses the selected key and Start sends.
 * Keys reach the screen through its own key handling ({@link ScreenClickAccess}), as typed keys
 * do, so the chat's input field edits and sends the text itself.
 *
 * <p>While it shows, it owns the buttons it navigates and types with: BindingMapper leaves them,
 * and the cursor, out of the GUI bindings and the virtual KBM.
 */
public final class OnScreenKeyboardSession {

    /** The named keys of the last row; every other key is one character that types itself. */
    static final String SHIFT = "Shift", PAGE = "#+=", SPACE = "Space", DEL = "Del", TAB = "Tab",
            SEND = "Send";
    private static final String[] ACTION_ROW = {SHIFT, PAGE, SPACE, DEL, TAB, SEND};
    /** The character rows of each page; the page key and the mouse wheel turn the pages. */
    private static final String[][] PAGES = {
            {"1234567890", "qwertyuiop", "asdfghjkl'", "zxcvbnm,.?"},
            {"!@#$%^&*()", "-_=+[]{}\\|", ";:\"<>/~`"},
    };

    /** GLFW codes of the named keys that are keys of a real keyboard. */
    private static final int GLFW_SPACE = 32, GLFW_ENTER = 257, GLFW_TAB = 258, GLFW_BACKSPACE = 259,
            GLFW_LEFT_SHIFT = 340;
    /** Panel width and key height in GUI pixels, and the colours (ARGB) the keyboard is drawn in. */
    static final int PANEL_WIDTH = 224, KEY_HEIGHT = 14;
    private static final int PANEL_COLOR = 0xC0101010, KEY_COLOR = 0xFF404040, SELECTED_COLOR = 0xFF808080,
            TEXT_COLOR = 0xFFFFFFFF;
    /** Stick deflection that counts as a step, the same on both axes. */
    private static final float STICK_STEP = 0.5f;

    private static final Set<String> STICK_BUTTONS =
            Set.of("leftStickUp", "leftStickDown", "leftStickLeft", "leftStickRight");
    private static final Set<String> OWNED_BUTTONS = Set.of("dpadUp", "dpadDown", "dpadLeft",
            "dpadRight", "leftStickUp", "leftStickDown", "leftStickLeft", "leftStickRight",
            "buttonA", "buttonStart");

    /** The screen the keyboard shows on, or null when hidden. */
    private static GuiScreen screen;
    /** The chat view of the keyboard while it shows on the chat screen. */
    static ChatKeyboardHost chatHost;
    private static int page, row, col;
    private static boolean shift;
    /** The stick's step direction on the last tick (dx + 3*dy, 0 centred), for edge detection. */
    private static int lastStickDir;
    /** An item list's search field (NEI's, JEI's or its 1.7.10 fork's) while it has the focus: the keyboard shows for it and types into it. */
    private static GuiTextField searchBox;

    private OnScreenKeyboardSession() {}

    /** Whether any pad button went down this tick (keyboard-key ids don't count). */
    public static boolean anyButtonJustPressed(Map<String, Boolean> cur, Map<String, Boolean> prev) {
        for (Map.Entry<String, Boolean> e : cur.entrySet()) {
            // The maps also carry the physical keys the bindings use; those are not pad input.
            if (e.getValue() && !prev.getOrDefault(e.getKey(), false)
                    && BindingKeyboardIds.glfwKeyOf(e.getKey()) < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the keyboard on the chat screen while the UI is gamepad-driven, and hides it when its
     * screen is gone or the UI turns to keyboard and mouse.
     */
    public static void tickChatVisibility(GuiScreen current) {
        if (screen != null && screen != current) hideGone();
        if (current instanceof GuiChat) showOn(current, OnScreenKeyboardGate.get().allowsKeyboard());
        else if (searchBox != null && current instanceof GuiContainer) showOn(current, OnScreenKeyboardGate.get().allowsKeyboard());
    }

    /** A text box took or lost the focus (TextFieldFocusMixin); an item list's search field losing it hides the keyboard. */
    public static void focusChanged(GuiTextField box, boolean focused) {
        if (focused && (NeiCompat.ownsSearchBox(box) || JeiFilterField.owns(box) || JeiLegacy.owns(box))) {
            searchBox = box;
        } else if (box == searchBox) {
            searchBox = null;
            hide();
        }
    }

    /** Shows the keyboard on {@code target} when {@code wanted}, hides it there when not. */
    static void showOn(GuiScreen target, boolean wanted) {
        if (wanted && screen != target) {
            screen = target;
            chatHost = target instanceof GuiChat ? new ChatKeyboardHost(target) : null;
            page = row = col = 0;
            shift = false;
            ControlFlexLogger.logInfo("[OSK] keyboard shown on " + target.getClass().getSimpleName());
        } else if (!wanted && screen == target) {
            hide();
        }
    }

    static void hide() {
        if (screen == null) return;
        ControlFlexLogger.logInfo("[OSK] keyboard hidden");
        screen = null;
        chatHost = null;
    }

    /**
     * The screen the keyboard shows on, or null. The keyboard follows the screens in GUI ticks
     * only, so a screen closed since (the chat sent, or closed into the game) hides it here.
     */
    static GuiScreen screen() {
        if (screen != null && screen != MCCompat.getScreen(Minecraft.func_71410_x())) hideGone();
        return screen;
    }

    /**
     * The keyboard's screen closed: it hides and forgets the search field it typed into, as when
     * the field loses the focus.
     */
    private static void hideGone() {
        searchBox = null;
        hide();
    }

    /** Moves the selection on d-pad and stick steps, presses the selected key on buttonA, sends on Start. */
    public static void tickNavigation(ControllerState state, Map<String, Boolean> cur, Map<String, Boolean> prev) {
        // The stick is read from the state: the maps carry no stick directions while a stick mode
        // occupies the stick, and the keyboard navigates with it all the same.
        int sdx = 0, sdy = 0;
        if (Math.abs(state.leftStickX) >= Math.abs(state.leftStickY)) {
            if (Math.abs(state.leftStickX) > STICK_STEP) sdx = (int) Math.signum(state.leftStickX);
        } else if (Math.abs(state.leftStickY) > STICK_STEP) {
            sdy = (int) Math.signum(state.leftStickY);
        }
        int stickDir = sdx + 3 * sdy;
        // One step per deflection: holding the stick doesn't run on.
        boolean stickStep = stickDir != 0 && stickDir != lastStickDir;
        lastStickDir = stickDir;
        if (screen == null) return;

        int dx = (justPressed("dpadRight", cur, prev) ? 1 : 0) - (justPressed("dpadLeft", cur, prev) ? 1 : 0);
        int dy = (justPressed("dpadDown", cur, prev) ? 1 : 0) - (justPressed("dpadUp", cur, prev) ? 1 : 0);
        if (stickStep) {
            dx += sdx;
            dy += sdy;
        }
        if (dx != 0 || dy != 0) move(dx, dy);
        // On the controls screen the key pressed is captured for a key binding instead of typed.
        if (screen instanceof GuiControls) return;
        if (justPressed("buttonA", cur, prev)) press(selectedKey());
        if (justPressed("buttonStart", cur, prev)) press(SEND);
    }

    static boolean justPressed(String id, Map<String, Boolean> cur, Map<String, Boolean> prev) {
        return cur.getOrDefault(id, false) && !prev.getOrDefault(id, false);
    }

    /** Steps the selection, wrapping at the edges; a row change keeps the column where the row allows. */
    private static void move(int dx, int dy) {
        row = Math.floorMod(row + dy, rowCount());
        col = dx == 0 ? Math.min(col, rowWidth(row) - 1) : Math.floorMod(col + dx, rowWidth(row));
    }

    static int rowCount() {
        return PAGES[page].length + 1;
    }

    static int rowWidth(int r) {
        return r < PAGES[page].length ? PAGES[page][r].length() : ACTION_ROW.length;
    }

    static String selectedKey() {
        return keyAt(row, col);
    }

    static String keyAt(int r, int c) {
        return r < PAGES[page].length ? String.valueOf(PAGES[page][r].charAt(c)) : ACTION_ROW[c];
    }

    /** Turns the page by {@code step}, keeping the selection on the page. */
    static void turnPage(int step) {
        page = Math.floorMod(page + step, PAGES.length);
        row = Math.min(row, rowCount() - 1);
        col = Math.min(col, rowWidth(row) - 1);
    }

    private static void press(String key) {
        switch (key) {
            case SHIFT -> shift = !shift;
            case PAGE -> turnPage(1);
            case SPACE -> keyTyped(screen, ' ', Glfw.lwjgl2CodeFor(GLFW_SPACE));
            case DEL -> DeleteTextAction.fire();
            case TAB -> ScreenTabKey.press(screen);
            case SEND -> keyTyped(screen, '\r', Glfw.lwjgl2CodeFor(GLFW_ENTER));
            default -> {
                // Shift holds for one character, as on a phone keyboard.
                char c = shift ? Character.toUpperCase(key.charAt(0)) : key.charAt(0);
                shift = false;
                int glfwKey = glfwKeyFor(key);
                // Characters without a key of their own come as the character alone, as LWJGL2
                // reports them (key 0).
                keyTyped(screen, c, glfwKey < 0 ? 0 : Glfw.lwjgl2CodeFor(glfwKey));
            }
        }
    }

    /**
     * The GLFW code of the real key a keyboard key stands for, or -1 for the page key and for
     * characters typed with a modifier.
     */
    static int glfwKeyFor(String key) {
        switch (key) {
            case SHIFT: return GLFW_LEFT_SHIFT;
            case PAGE: return -1;
            case SPACE: return GLFW_SPACE;
            case DEL: return GLFW_BACKSPACE;
            case TAB: return GLFW_TAB;
            case SEND: return GLFW_ENTER;
            default:
                char u = Character.toUpperCase(key.charAt(0));
                // GLFW numbers these keys by their unshifted character.
                boolean ownKey = u >= 'A' && u <= 'Z' || u >= '0' && u <= '9' || "',-./;=[\\]`".indexOf(u) >= 0;
                return ownKey ? u : -1;
        }
    }

    /** Delivers a typed key to the screen's own key handling; screens without the invoker are skipped. */
    static void keyTyped(GuiScreen target, char c, int lwjgl2Key) {
        // NEI's focused search field gets the key through NEI's own typing; when NEI does not take
        // it (or the field is JEI's), the box takes it itself and its item list is told the new text.
        GuiTextField box = searchBox;
        if (box != null && target instanceof GuiContainer) {
            if (!NeiCompat.typeIntoSearchBox(box, c, lwjgl2Key) && box.func_146201_a(c, lwjgl2Key)) {
                NeiCompat.mirrorSearchBox(box);
                JeiFilterField.mirror(box);
                JeiLegacy.mirror(box);
            } else if (lwjgl2Key == Glfw.lwjgl2CodeFor(GLFW_ENTER)) {
                // Return gives the focus back to the screen (NEI's own typing has let it go already).
                box.func_146195_b(false);
            }
            return;
        }
        if (!(target instanceof ScreenClickAccess)) return;
        try {
            ((ScreenClickAccess) target).controlflex$keyTyped(c, lwjgl2Key);
        } catch (IOException e) {
            ControlFlexLogger.logWarning("[OSK] the screen failed on a typed key: " + e);
        }
    }

    /** Draws the keyboard over the screen it shows on: the panel above the bottom edge, the selected key lit. */
    public static void render(Screen drawn) {
        if (screen == null || drawn != screen) return;
        GuiGraphics g = GuiGraphics.of(new PoseStack());
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        int top = screen.field_146295_m - ChatKeyboardHost.INPUT_BOX_HEIGHT - ChatKeyboardHost.PANEL_HEIGHT;
        int left = (screen.field_146294_l - PANEL_WIDTH) / 2;
        g.method_25294(left, top, left + PANEL_WIDTH, top + ChatKeyboardHost.PANEL_HEIGHT, PANEL_COLOR);
        for (int r = 0; r < rowCount(); r++) {
            // Each row shares the panel's width, so the few named keys come out wider.
            int keyWidth = (PANEL_WIDTH - 4) / rowWidth(r);
            for (int c = 0; c < rowWidth(r); c++) {
                int x = left + 2 + c * keyWidth;
                int y = top + 2 + r * KEY_HEIGHT;
                g.method_25294(x + 1, y + 1, x + keyWidth - 1, y + KEY_HEIGHT - 1,
                        r == row && c == col ? SELECTED_COLOR : KEY_COLOR);
                String label = keyAt(r, c);
                if (shift && label.length() == 1) label = label.toUpperCase();
                g.method_25303(font, label, x + (keyWidth - font.func_78256_a(label)) / 2, y + 3, TEXT_COLOR);
            }
        }
    }

    /** While the keyboard shows, the stick navigates it instead of moving the cursor. */
    public static boolean blocksCursor() {
        return screen != null;
    }

    /** Whether a GUI binding on the left stick's directions must wait: the keyboard steers with them. */
    public static boolean blocksStickGuiBinding(List<String> buttons) {
        return screen != null && buttons.stream().anyMatch(STICK_BUTTONS::contains);
    }

    /**
     * Whether a GUI action must wait because the keyboard owns one of its buttons. delete_text
     * goes on working: it edits the same text the keyboard types into.
     */
    public static boolean blocksGuiAction(String actionId, List<String> buttons) {
        return screen != null && !"delete_text".equals(actionId) && buttons.stream().anyMatch(OWNED_BUTTONS::contains);
    }

    public static boolean ownsButton(String button) {
        return screen != null && OWNED_BUTTONS.contains(button);
    }
}
