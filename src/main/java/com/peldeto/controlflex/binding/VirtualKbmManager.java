package com.peldeto.controlflex.binding;

import com.peldeto.controlflex.binding.combo.ActiveComboManager;
import com.peldeto.controlflex.binding.combo.Event;
import com.peldeto.controlflex.compat.InputCompat;
import com.peldeto.controlflex.compat.MCCompat;
import com.peldeto.controlflex.input.GlfwPollKeyState;
import com.peldeto.controlflex.input.VirtualKbmInjector;
import com.peldeto.controlflex.platform.Services;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;

/**
 * Virtual keyboard and mouse: controller buttons that stand for a keyboard key ("key_340") or
 * mouse button ("mouse_1") themselves, bound per layer in the registry's kbm bindings and
 * triggered by the same modes as actions. A held key is reported down to keyboard polling
 * ({@link GlfwPollKeyState}, so e.g. a held virtual Shift makes screens shift-click) and its press
 * and release go to the open screen or the game's key bindings through {@link Services#INPUT}.
 */
public final class VirtualKbmManager {

    private final BindingRegistry registry;
    private final ActiveComboManager combos = new ActiveComboManager();
    /** The bindings combos were started from, by target, for the modes of their later events. */
    private final Map<String, ActionBinding> bindings = new HashMap<>();
    private final Set<String> held = new LinkedHashSet<>();
    private String lastLayer;

    public VirtualKbmManager(BindingRegistry registry) {
        this.registry = registry;
    }

    public void onTick(Map<String, Boolean> cur, Map<String, Boolean> prev, String layer, int tapTicks,
                       int delayTicks, int longPressTicks, boolean radialMenuOpen) {
        onTick(cur, prev, layer, tapTicks, delayTicks, longPressTicks, radialMenuOpen, button -> false);
    }

    /**
     * Advances the kbm combos of {@code layer} by one tick. Buttons {@code excludedButton}
     * accepts belong to something else this tick; while the radial menu is open no new press
     * starts (holds in progress still end). Changing layer lets go of everything first.
     */
    public void onTick(Map<String, Boolean> cur, Map<String, Boolean> prev, String layer, int tapTicks,
                       int delayTicks, int longPressTicks, boolean radialMenuOpen, Predicate<String> excludedButton) {
        if (!layer.equals(lastLayer)) {
            releaseAll();
            lastLayer = layer;
        }
        List<ActionBinding> candidates = new ArrayList<>();
        if (!radialMenuOpen) {
            for (ActionBinding b : registry.getKbmBindings(layer)) {
                if (b.isBound() && b.getControllerButtons().stream().noneMatch(excludedButton)) {
                    candidates.add(b);
                    bindings.put(b.getActionId(), b);
                }
            }
        }
        combos.onTick(cur, prev, candidates, tapTicks, delayTicks, longPressTicks, this::onEvents);
    }

    /** Lets go of every virtual key and button and forgets the gestures in progress. */
    public void releaseAll() {
        combos.destroyAll((target, events) -> { });
        for (String target : new ArrayList<>(held)) up(target);
    }

    private void onEvents(String target, List<Event> events) {
        TriggerMode mode = bindings.get(target).getTriggerMode();
        for (Event e : events) {
            if (e == Event.DESTROY || (e == Event.RELEASE && mode.isHoldSustain())) {
                up(target);
            } else if (startsAction(mode, e)) {
                if (mode.isHoldSustain()) {
                    down(target);
                } else if (mode.isToggleLatch()) {
                    if (held.contains(target)) up(target); else down(target);
                } else {
                    down(target);
                    up(target);
                }
            }
        }
    }

    /** The event on which a binding of {@code mode} acts (HOLD repeats are not key repeats). */
    private static boolean startsAction(TriggerMode mode, Event e) {
        return switch (mode) {
            case PRESS, HOLD, TOGGLE -> e == Event.PRESS;
            case RELEASE -> e == Event.RELEASE;
            case TAP -> e == Event.TAP;
            case DELAY_PRESS, DELAY_HOLD -> e == Event.DELAY;
            case LONG_PRESS, LONG_HOLD -> e == Event.LONG_PRESS;
            case DOUBLE_PRESS, DOUBLE_HOLD, DOUBLE_TOGGLE -> e == Event.DOUBLE_PRESS;
            case DOUBLE_TAP -> e == Event.DOUBLE_TAP;
        };
    }

    private void down(String target) {
        if (held.add(target)) send(target, true);
    }

    private void up(String target) {
        if (held.remove(target)) send(target, false);
    }

    private static void send(String target, boolean pressed) {
        VirtualKbmInjector.runInjected(() -> {
            if (target.startsWith("mouse_")) {
                int button = Integer.parseInt(target.substring("mouse_".length()));
                GlfwPollKeyState.applyKey(InputCompat.getInputByCode(InputCompat.Type.MOUSE, button), pressed);
                Services.INPUT.postMouseButton(button, pressed ? InputCompat.PRESS : InputCompat.RELEASE, 0);
                return;
            }
            int key = BindingKeyboardIds.glfwKeyOf(target);
            GlfwPollKeyState.applyKey(InputCompat.getInputByCode(InputCompat.Type.KEYSYM, key), pressed);
            // A null screen sends the key to the game's key bindings.
            if (pressed) {
                Services.INPUT.screenKeyPressed(MCCompat.getScreen(Minecraft.func_71410_x()), key, 0, 0);
            } else {
                Services.INPUT.screenKeyReleased(MCCompat.getScreen(Minecraft.func_71410_x()), key, 0, 0);
            }
        });
    }
}
