package com.peldeto.controlflex.gui.panel.radial;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldeto.controlflex.binding.TriggerMode;
import com.peldeto.controlflex.compat.RegistryCompat;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.resources.I18n;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

/**
 * The radial menu's ring of slots, kept in a small JSON file in the config folder: each slot is
 * empty, an action (with the trigger mode the action runs in once picked) or an item (used from
 * the hotbar). The file is an array of {@code {"action":"drop","mode":"PRESS"}},
 * {@code {"item":"minecraft:bow"}} or {@code {}} entries, one per slot in ring order.
 */
public final class RadialSlots {

    /** Slots on the ring, clockwise from the top. */
    public static final int COUNT = 8;

    /** One slot of the ring; an empty slot has neither an action nor an item. */
    public static final class Slot {
        public static final Slot EMPTY = new Slot(null, TriggerMode.PRESS, null);

        /** The action the slot runs, or null. */
        public final String actionId;
        /**
         * How the picked action runs: HOLD keeps it down while the radial button is held. An item
         * slot holds use, so a bow draws or food is eaten until the button is let go.
         */
        public final TriggerMode mode;
        /** The item the slot uses ("namespace:path"), or null. */
        public final String itemId;

        private Slot(String actionId, TriggerMode mode, String itemId) {
            this.actionId = actionId;
            this.mode = mode;
            this.itemId = itemId;
        }

        public static Slot action(String actionId, TriggerMode mode) {
            return new Slot(actionId, mode, null);
        }

        public static Slot item(String itemId) {
            return new Slot(null, TriggerMode.HOLD, itemId);
        }

        /** The text the ring shows: the item's display name, or the action's translated name. */
        public String label() {
            if (itemId != null) {
                ResourceLocation id = new ResourceLocation(itemId);
                return ItemDisplayNames.of(RegistryCompat.<Item>objectOf(Item.field_150901_e, id), id);
            }
            if (actionId == null) {
                return "";
            }
            // An action without a translation shows its id rather than the raw key.
            String key = "controlflex.action." + actionId;
            String name = I18n.func_135052_a(key);
            return key.equals(name) ? actionId : name;
        }
    }

    private final Slot[] slots = new Slot[COUNT];
    private final Path file;

    private RadialSlots(Path file) {
        this.file = file;
        Arrays.fill(slots, Slot.EMPTY);
    }

    /** The ring a first start gets, before any edit writes the file. */
    private static final String DEFAULT_RING = "/assets/controlflex/default_radial_slots.json";

    /**
     * Reads the slots from the file, or the mod's default ring while there is no file yet; an
     * unreadable file gives an empty ring.
     */
    public static RadialSlots load(Path file) {
        RadialSlots result = new RadialSlots(file);
        try {
            byte[] json;
            if (Files.isRegularFile(file)) {
                json = Files.readAllBytes(file);
            } else {
                try (java.io.InputStream in = RadialSlots.class.getResourceAsStream(DEFAULT_RING)) {
                    json = in.readAllBytes();
                }
            }
            JsonArray array = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonArray();
            for (int i = 0; i < COUNT && i < array.size(); i++) {
                result.slots[i] = parse(array.get(i).getAsJsonObject());
            }
        } catch (IOException | RuntimeException e) {
            // A broken file is reported and the ring starts empty; the next edit rewrites it.
            ControlFlexLogger.logWarning("[Radial] could not read " + file + ": " + e);
        }
        return result;
    }

    private static Slot parse(JsonObject o) {
        if (o.has("item")) {
            return Slot.item(o.get("item").getAsString());
        }
        if (o.has("action")) {
            JsonElement mode = o.get("mode");
            return Slot.action(o.get("action").getAsString(),
                    mode == null ? TriggerMode.PRESS : TriggerMode.valueOf(mode.getAsString()));
        }
        return Slot.EMPTY;
    }

    public Slot get(int index) {
        return slots[index];
    }

    /** Replaces a slot and writes the ring back to its file. */
    public void set(int index, Slot slot) {
        slots[index] = slot;
        JsonArray array = new JsonArray();
        for (Slot s : slots) {
            JsonObject o = new JsonObject();
            if (s.itemId != null) {
                o.addProperty("item", s.itemId);
            } else if (s.actionId != null) {
                o.addProperty("action", s.actionId);
                o.addProperty("mode", s.mode.name());
            }
            array.add(o);
        }
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, array.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The edit stays in effect for this session even when it cannot be kept.
            ControlFlexLogger.logWarning("[Radial] could not write " + file + ": " + e);
        }
    }
}
