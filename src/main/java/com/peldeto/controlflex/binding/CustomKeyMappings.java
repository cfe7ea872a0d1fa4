package com.peldeto.controlflex.binding;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.settings.KeyBinding;

/**
 * ControlFlex's own keyboard key bindings, in the game's key table so the player can rebind
 * them. Each is also an action ("controlflex:" + its description key), so a controller button can
 * press it like any game key (see {@link ActionDispatcher#keyMappingOf}).
 */
public final class CustomKeyMappings {

    /** One mod key binding and the action id it answers to. */
    public record Entry(String actionId, KeyBinding km) {}

    private static final String CATEGORY = "key.categories.controlflex";
    /** GLFW_KEY_K; the game's key bindings take GLFW key codes. */
    private static final int KEY_OPEN_SETTINGS = 75;

    private static final List<Entry> ENTRIES = new ArrayList<>();

    private CustomKeyMappings() {}

    /** Creates the key bindings once; constructing a KeyBinding enters it in the game's key table. */
    public static synchronized void registerAll() {
        if (!ENTRIES.isEmpty()) return;
        add("key.controlflex.open_settings", KEY_OPEN_SETTINGS);
        ControlFlexLogger.logInfo("[CustomKeyMappings] registered " + ENTRIES.size() + " key binding(s)");
    }

    private static void add(String description, int keyCode) {
        ENTRIES.add(new Entry("controlflex:" + description, new KeyBinding(description, keyCode, CATEGORY)));
    }

    /** The registered entries; empty before {@link #registerAll()}. */
    public static synchronized List<Entry> entries() {
        return Collections.unmodifiableList(new ArrayList<>(ENTRIES));
    }
}
