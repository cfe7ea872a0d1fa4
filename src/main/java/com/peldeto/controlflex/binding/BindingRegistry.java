package com.peldeto.controlflex.binding;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldeto.controlflex.binding.combo.ActionFlag;
import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The bindings per layer: "main", "shift1".."shift4" (which fall back to main for the actions
 * they do not name) and the stand-alone pseudo-layers "gui" and "overlay", plus the virtual
 * keyboard/mouse bindings and the trigger thresholds. All of it is read once: from the player's
 * saved bindings, {@value #SAVED} in the config folder, when that file is there, else from the
 * defaults the mod ships, {@value #DEFAULTS} (the saved file has the defaults' shape and replaces
 * them whole); this instance adds the active layer.
 */
public final class BindingRegistry {

    static final String DEFAULTS = "/assets/controlflex/default_bindings.json";
    /** The player's bindings, relative to the config folder; nothing in this version writes it. */
    static final String SAVED = "controlflex/bindings.json";
    private static final Set<String> SHIFT_LAYERS = Set.of("shift1", "shift2", "shift3", "shift4");

    private static final List<String> ACTION_IDS = new ArrayList<>();
    private static final Map<String, Integer> FLAGS = new LinkedHashMap<>();
    private static final Map<String, Map<String, ActionBinding>> LAYERS = new LinkedHashMap<>();
    private static final Map<String, List<ActionBinding>> KBM = new LinkedHashMap<>();
    private static final Set<Integer> KEYBOARD_KEYS = new LinkedHashSet<>();
    private static int tapThresholdTicks;
    private static int delayPressTicks;
    private static int longPressThresholdTicks;

    static {
        load(Services.PLATFORM.getConfigDir().resolve(SAVED));
    }

    private String activeLayer = "main";

    /**
     * Reads the bindings anew from {@code saved}, or from the defaults while it is absent: once at
     * the start, again when a test puts a file of its own there.
     */
    static void load(Path saved) {
        ACTION_IDS.clear();
        FLAGS.clear();
        LAYERS.clear();
        KBM.clear();
        KEYBOARD_KEYS.clear();
        boolean player = Files.isRegularFile(saved);
        String source = player ? saved.toString() : DEFAULTS;
        try (InputStream in = player ? Files.newInputStream(saved) : BindingRegistry.class.getResourceAsStream(DEFAULTS)) {
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            tapThresholdTicks = root.get("tapThresholdTicks").getAsInt();
            delayPressTicks = root.get("delayPressTicks").getAsInt();
            longPressThresholdTicks = root.get("longPressThresholdTicks").getAsInt();
            for (Map.Entry<String, JsonElement> action : root.getAsJsonObject("actions").entrySet()) {
                ACTION_IDS.add(action.getKey());
                int mask = 0;
                for (JsonElement flag : action.getValue().getAsJsonArray()) {
                    mask |= ActionFlag.valueOf(flag.getAsString()).bit();
                }
                FLAGS.put(action.getKey(), mask);
            }
            for (Map.Entry<String, JsonElement> layer : root.getAsJsonObject("layers").entrySet()) {
                Map<String, ActionBinding> bindings = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> b : layer.getValue().getAsJsonObject().entrySet()) {
                    bindings.put(b.getKey(), parse(b.getKey(), b.getValue().getAsString()));
                }
                LAYERS.put(layer.getKey(), Collections.unmodifiableMap(bindings));
            }
            for (Map.Entry<String, JsonElement> layer : root.getAsJsonObject("kbm").entrySet()) {
                List<ActionBinding> bindings = new ArrayList<>();
                for (Map.Entry<String, JsonElement> b : layer.getValue().getAsJsonObject().entrySet()) {
                    bindings.add(parse(b.getKey(), b.getValue().getAsString()));
                }
                KBM.put(layer.getKey(), Collections.unmodifiableList(bindings));
            }
        } catch (Exception e) {
            // The defaults are part of the mod; without them (or the player's file standing in for
            // them) no binding could work at all.
            throw new IllegalStateException("ControlFlex: cannot read " + source, e);
        }
        for (Map<String, ActionBinding> layer : LAYERS.values()) collectKeyboardKeys(layer.values());
        for (List<ActionBinding> layer : KBM.values()) collectKeyboardKeys(layer);
        ControlFlexLogger.logInfo("[BindingRegistry] " + source + ": " + ACTION_IDS.size() + " actions, layers " + LAYERS.keySet());
    }

    /** "buttonA+leftBumper HOLD"; an empty text is an unbound override. */
    private static ActionBinding parse(String id, String text) {
        String[] parts = text.trim().split("\\s+");
        if (parts.length < 2) return unbound(id);
        return new ActionBinding(id, Arrays.asList(parts[0].split("\\+")), TriggerMode.valueOf(parts[1]));
    }

    private static void collectKeyboardKeys(Iterable<ActionBinding> bindings) {
        for (ActionBinding b : bindings) {
            for (String button : b.getControllerButtons()) {
                int key = BindingKeyboardIds.glfwKeyOf(button);
                if (key >= 0) KEYBOARD_KEYS.add(key);
            }
        }
    }

    private static ActionBinding unbound(String actionId) {
        return new ActionBinding(actionId, List.of(), TriggerMode.PRESS);
    }

    /** Every action id, in the order the bindings list them. */
    public static Iterable<String> getActionIds() {
        return Collections.unmodifiableList(ACTION_IDS);
    }

    public String getActiveLayer() {
        return activeLayer;
    }

    public void setActiveLayer(String layer) {
        if (!layer.equals(activeLayer)) ControlFlexLogger.logInfo("[BindingRegistry] layer " + activeLayer + " -> " + layer);
        activeLayer = layer;
    }

    /**
     * The binding {@code actionId} has on {@code layer}; a shift layer that does not name the
     * action uses main's. Never null: an action bound nowhere gets an unbound binding.
     */
    public ActionBinding getEffectiveBinding(String actionId, String layer) {
        ActionBinding b = LAYERS.getOrDefault(layer, Map.of()).get(actionId);
        if (b == null && SHIFT_LAYERS.contains(layer)) b = LAYERS.get("main").get(actionId);
        return b != null ? b : unbound(actionId);
    }

    /** The "gui" layer's bindings by action id. */
    public Map<String, ActionBinding> getGuiActionBindings() {
        return LAYERS.getOrDefault("gui", Map.of());
    }

    /** The virtual keyboard/mouse bindings of {@code layer}; each action id names the key or button held. */
    public List<ActionBinding> getKbmBindings(String layer) {
        return KBM.getOrDefault(layer, List.of());
    }

    public boolean hasFlag(String actionId, ActionFlag flag) {
        return (FLAGS.getOrDefault(actionId, 0) & flag.bit()) != 0;
    }

    public int getTapThresholdTicks() {
        return tapThresholdTicks;
    }

    public int getDelayPressTicks() {
        return delayPressTicks;
    }

    public int getLongPressThresholdTicks() {
        return longPressThresholdTicks;
    }

    /** GLFW codes of the keyboard keys any binding uses as a button. */
    public Set<Integer> getBoundKeyboardKeys() {
        return Collections.unmodifiableSet(KEYBOARD_KEYS);
    }
}
