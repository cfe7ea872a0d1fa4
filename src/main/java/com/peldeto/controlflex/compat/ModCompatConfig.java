package com.peldeto.controlflex.compat;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * What the controller does differently for other mods (and the game itself): per screen class
 * how each stick behaves, per ridden entity class the input a vehicle needs, per held item the
 * actions to hold back, and the actions that keep layer switches from firing. Screens and
 * entities are named by their runtime class name, items by their registry name ("modid:item").
 *
 * <p>The data file has one section per mod id; a section counts only while its mod is loaded
 * ("minecraft" always), and later sections add to (and for the same class replace) earlier ones.
 */
public final class ModCompatConfig {

    /** Section that applies whatever is loaded: the game's own classes. */
    static final String GAME_SECTION = "minecraft";

    public Map<String, ScreenEntry> screens = new HashMap<>();
    public Map<String, VehicleInputEntry> vehicles = new HashMap<>();
    /** Item registry name to the actions that do nothing while it is in the main hand. */
    public Map<String, List<String>> itemSuppress = new HashMap<>();
    /** Actions that, while held, keep layer switches on their buttons from firing. */
    public List<String> suppressLayerSwitch = new ArrayList<>();

    /** How the sticks behave on one screen class; a side left out keeps the default. */
    public static final class ScreenEntry {
        public StickModeEntry leftStick;
        public StickModeEntry rightStick;
        /**
         * The screen opens an overlay that stays interactive after the screen closes (a mod's
         * in-world menu); it is kept in {@link ScreenHistory} until the player backs out.
         */
        public boolean overlay;
    }

    /** One stick's behaviour: RADIAL_PATH, VIRTUAL_MOUSE or DISABLED. */
    public static final class StickModeEntry {
        public String behavior;
        /** Scale of the stick's deflection (RADIAL_PATH) or the cursor's speed (VIRTUAL_MOUSE). */
        public float cursorSpeed = 1f;
    }

    /** The input mode a ridden entity needs (parsed by the input side). */
    public static final class VehicleInputEntry {
        public String mode;
    }

    private static final Gson GSON = new Gson();

    /** Reads the sections of the loaded mods from the per-mod file into one config. */
    static ModCompatConfig read(Reader reader, Predicate<String> modLoaded) {
        ModCompatConfig merged = new ModCompatConfig();
        JsonObject root = GsonCompat.parse(reader).getAsJsonObject();
        for (Map.Entry<String, JsonElement> section : root.entrySet()) {
            String modId = section.getKey();
            if (!GAME_SECTION.equals(modId) && !modLoaded.test(modId)) continue;
            ModCompatConfig part = GSON.fromJson(section.getValue(), ModCompatConfig.class);
            if (part.screens != null) merged.screens.putAll(part.screens);
            if (part.vehicles != null) merged.vehicles.putAll(part.vehicles);
            if (part.itemSuppress != null) merged.itemSuppress.putAll(part.itemSuppress);
            if (part.suppressLayerSwitch != null) merged.suppressLayerSwitch.addAll(part.suppressLayerSwitch);
        }
        return merged;
    }
}
