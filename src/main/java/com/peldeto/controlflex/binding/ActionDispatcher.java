package com.peldeto.controlflex.binding;

import com.peldeto.controlflex.access.KeyMappingAccess;
import com.peldeto.controlflex.binding.combo.ActionFlag;
import com.peldeto.controlflex.compat.FmlKeyInput;
import com.peldeto.controlflex.compat.Glfw;
import com.peldeto.controlflex.compat.InputCompat;
import com.peldeto.controlflex.compat.SyntheticKeyState;
import com.peldeto.controlflex.gui.radial.RadialMenuManager;
import com.peldeto.controlflex.gui.screenmenu.ScreenMenuSession;
import com.peldeto.controlflex.input.GlfwPollKeyState;
import com.peldeto.controlflex.keyboard.DeleteTextAction;
import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

/**
 * Performs game actions. Most press the game's own key binding (held state, plus one click on
 * press, so both held checks and click consumers react) and mark it synthetically down for
 * {@link SyntheticKeyState}; GLFW_COMPAT actions also hold their key in {@link GlfwPollKeyState}
 * for code that polls the keyboard. The others: layer switches set the registry's layer, the
 * wheel scrolls (posted through {@link Services#INPUT}, the hotbar when nobody takes it), pause
 * opens the pause menu, delete_text deletes, and the modifier actions hold virtual Shift / Ctrl /
 * Alt. Key input events for other mods are collected per tick and posted in one batch.
 */
public final class ActionDispatcher {

    private static final int GLFW_MOD_SHIFT = 1;
    private static final int GLFW_MOD_CONTROL = 2;
    private static final int GLFW_MOD_ALT = 4;

    private static boolean virtualShift;
    private static boolean virtualControl;
    private static boolean virtualAlt;

    private final BindingRegistry registry;
    /** GLFW_COMPAT actions whose key this dispatcher holds, so each press is released once. */
    private final Set<String> compatHeld = new HashSet<>();

    public ActionDispatcher(BindingRegistry registry) {
        this.registry = registry;
    }

    public static boolean isVirtualShiftDown() { return virtualShift; }
    public static boolean isVirtualControlDown() { return virtualControl; }
    public static boolean isVirtualAltDown() { return virtualAlt; }

    public static void clearVirtualModifiers() {
        virtualShift = false;
        virtualControl = false;
        virtualAlt = false;
    }

    /** Presses ({@code pressed}) or releases the action. */
    public void activateAction(String actionId, boolean pressed) {
        switch (actionId) {
            case "layer_main" -> { if (pressed) registry.setActiveLayer("main"); }
            case "layer_shift1", "layer_shift2", "layer_shift3", "layer_shift4" -> {
                if (pressed) registry.setActiveLayer(actionId.substring("layer_".length()));
            }
            case "mouse_wheel_up", "mouse_wheel_down" -> { if (pressed) scroll("mouse_wheel_up".equals(actionId)); }
            case "pause" -> { if (pressed) Minecraft.func_71410_x().func_71385_j(); }
            case "delete_text" -> { if (pressed) DeleteTextAction.fire(); }
            case "modifier_shift" -> virtualShift = pressed;
            case "modifier_control" -> virtualControl = pressed;
            case "modifier_alt" -> virtualAlt = pressed;
            // The ring is held open by the radial binding's own buttons; letting them go uses it.
            case "radial_menu" -> {
                if (pressed) RadialMenuManager.getInstance().open(registry.getEffectiveBinding(
                        actionId, registry.getActiveLayer()).getControllerButtons(), registry.getActiveLayer());
            }
            case "gui_screen_menu" -> { if (pressed) ScreenMenuSession.open(); }
            default -> pressKey(actionId, pressed);
        }
    }

    private void pressKey(String actionId, boolean pressed) {
        KeyBinding km = keyMappingOf(actionId);
        if (km == null) {
            // toggle_sneak / toggle_sprint and the cursor and gui actions have no key; their
            // callers act on them directly.
            ControlFlexLogger.logDebug("[ActionDispatcher] no key binding for " + actionId);
            return;
        }
        SyntheticKeyState.set(km, pressed);
        KeyBinding.func_74510_a(km.func_151463_i(), pressed);
        if (pressed) KeyBinding.func_74507_a(km.func_151463_i());
        if (registry.hasFlag(actionId, ActionFlag.GLFW_COMPAT)
                && (pressed ? compatHeld.add(actionId) : compatHeld.remove(actionId))) {
            GlfwPollKeyState.applyKey(((KeyMappingAccess) km).controlflex$getKey(), pressed);
        }
    }

    /** One wheel notch: offered to listeners first; left alone, it steps the hotbar as the game's wheel does. */
    private static void scroll(boolean up) {
        double delta = up ? 1.0 : -1.0;
        if (Services.INPUT.postMouseScroll(delta, false, false, false, 0.0, 0.0)) return;
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
        if (player != null) player.field_71071_by.func_70453_c((int) delta);
    }

    /** The game key binding the action presses, or null for actions without one. */
    public KeyBinding keyMappingOf(String actionId) {
        GameSettings gs = Minecraft.func_71410_x().field_71474_y;
        switch (actionId) {
            case "move_forward": return gs.field_74351_w;
            case "move_backward": return gs.field_74368_y;
            case "move_left": return gs.field_74370_x;
            case "move_right": return gs.field_74366_z;
            case "jump": return gs.field_74314_A;
            case "sneak": return gs.field_74311_E;
            case "sprint": return gs.field_151444_V;
            case "attack": return gs.field_74312_F;
            case "use": return gs.field_74313_G;
            case "drop": return gs.field_74316_C;
            case "inventory": return gs.field_151445_Q;
            case "chat": return gs.field_74310_D;
            default: break;
        }
        if (actionId.startsWith("hotbar_")) {
            return gs.field_151456_ac[Integer.parseInt(actionId.substring("hotbar_".length())) - 1];
        }
        for (CustomKeyMappings.Entry entry : CustomKeyMappings.entries()) {
            if (entry.actionId().equals(actionId)) return entry.km();
        }
        return null;
    }

    /** Adds the action's key to {@code pressedOut} or {@code releasedOut}, for one batched post. */
    public void collectForgeKey(String actionId, boolean pressed, Set<InputCompat.Input> pressedOut,
                                Set<InputCompat.Input> releasedOut) {
        KeyBinding km = keyMappingOf(actionId);
        if (km == null) return;
        InputCompat.Input key = ((KeyMappingAccess) km).controlflex$getKey();
        if (key == InputCompat.INPUT_INVALID) return;
        (pressed ? pressedOut : releasedOut).add(key);
    }

    /**
     * Posts the collected key input to the loader's listeners: releases first, so a key let go
     * and pressed again within the tick ends up down. Keys carry the virtual modifiers.
     */
    public void dispatchForgeKeyEvents(Set<InputCompat.Input> pressed, Set<InputCompat.Input> released) {
        int mods = (virtualShift ? GLFW_MOD_SHIFT : 0) | (virtualControl ? GLFW_MOD_CONTROL : 0)
                | (virtualAlt ? GLFW_MOD_ALT : 0);
        for (InputCompat.Input key : released) post(key, InputCompat.RELEASE, mods);
        for (InputCompat.Input key : pressed) post(key, InputCompat.PRESS, mods);
    }

    private static void post(InputCompat.Input key, int action, int mods) {
        switch (key.getType()) {
            case MOUSE -> Services.INPUT.postMouseButton(key.getKeyCode(), action, mods);
            case SCANCODE -> Services.INPUT.onKeyInput(-1, key.getKeyCode(), action, mods);
            default -> {
                Services.INPUT.onKeyInput(key.getKeyCode(), 0, action, mods);
                // FML's KeyInputEvent listeners read the key off LWJGL2's current keyboard event.
                FmlKeyInput.fire(Glfw.lwjgl2CodeFor(key.getKeyCode()), action == InputCompat.PRESS);
            }
        }
    }
}
