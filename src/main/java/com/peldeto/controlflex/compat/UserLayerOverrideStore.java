/*
 * Keeps per-action layer overrides in memory and persists them as pretty-printed JSON in a file
 * under the directory given to load. Each override maps an action id to "main" or "gui". The file
 * holds a version number and an "overrides" object. load must run first: it records the directory
 * that save and the file path depend on, and until then save does nothing. setOverride and
 * removeOverride change the map and mark it dirty, while save writes the whole map back in
 * insertion order.
 */
package com.peldeto.controlflex.compat;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

/**
 * 用户级 action 层覆盖持久化存储。
 * 文件名：user_layer_overrides.json（位于配置目录下）
 */
public class UserLayerOverrideStore {

    private static final String FILE_NAME = "user_layer_overrides.json";
    /**
     * Written into every saved file; load never reads or checks it.
     */
    private static final int VERSION = 1;

    /**
     * Holds only values that passed isValidLayer, since both load and setOverride check before
     * putting.
     */
    private final Map<String, String> overrides = new LinkedHashMap<>();
    private File configDir;
    private boolean dirty;

    public void load(File configDir) {
        this.configDir = configDir;
        // Reset before reading, so a missing file, a file without "overrides" or a parse failure
        // leaves an empty, clean map rather than entries from an earlier load.
        this.overrides.clear();
        this.dirty = false;

        File file = getOverrideFile();
        if (!file.exists()) {
            return;
        }

        try (FileReader reader = new FileReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (!root.has("overrides")) {
                return;
            }
            JsonObject overridesJson = root.getAsJsonObject("overrides");
            for (Map.Entry<String, JsonElement> entry : overridesJson.entrySet()) {
                // A value that getAsString cannot convert throws, which lands in the catch and
                // discards every entry read so far. Readable strings other than "main" or "gui"
                // are just skipped.
                String layer = entry.getValue().getAsString();
                if (isValidLayer(layer)) {
                    overrides.put(entry.getKey(), layer);
                }
            }
        } catch (Exception e) {
            ControlFlexLogger.logWarning("[LayerOverride] Failed to load "
                    + file.getAbsolutePath() + ": "
                    + e.getMessage() + " — using empty overrides");
            overrides.clear();
        }
    }

    public void save() {
        if (configDir == null) {
            return;
        }
        File file = getOverrideFile();
        // The mkdirs result is ignored, so a directory that cannot be created shows up as the
        // write exception below.
        file.getParentFile().mkdirs();

        JsonObject root = new JsonObject();
        root.addProperty("version", VERSION);
        JsonObject overridesJson = new JsonObject();
        for (Map.Entry<String, String> entry : overrides.entrySet()) {
            overridesJson.addProperty(entry.getKey(), entry.getValue());
        }
        root.add("overrides", overridesJson);

        try (FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            new GsonBuilder().setPrettyPrinting().create().toJson(root, writer);
            // A failure while opening the file or writing JSON skips this line, leaving dirty set
            // so the same changes can be saved again.
            dirty = false;
        } catch (Exception e) {
            ControlFlexLogger.logWarning("[LayerOverride] Failed to save "
                    + file.getAbsolutePath() + ": " + e.getMessage());
        }
    }

    /** 查询用户覆盖（"main" / "gui" / empty） */
    public Optional<String> getOverride(String actionId) {
        return Optional.ofNullable(overrides.get(actionId));
    }

    /**
     * 写入用户覆盖。
     * 若 layer 无效，或与 compatDefault 相同，则等价于 revert（删除条目）。
     */
    public void setOverride(String actionId, String layer, String compatDefault) {
        // Null or unknown layer names remove any existing entry instead of being stored.
        if (layer == null || !isValidLayer(layer)) {
            removeOverride(actionId);
            return;
        }
        // An override equal to the compat default is dropped. For example, setOverride("x",
        // "main", "main") removes x. A null compatDefault never matches, so any valid layer is
        // then kept.
        if (layer.equals(compatDefault)) {
            removeOverride(actionId);
            return;
        }
        overrides.put(actionId, layer);
        dirty = true;
    }

    /** 以兼容默认为准（删除用户覆盖条目） */
    public void removeOverride(String actionId) {
        // dirty changes only when an entry actually existed, so removing an absent id leaves the
        // store clean.
        if (overrides.remove(actionId) != null) {
            dirty = true;
        }
    }

    public boolean hasOverride(String actionId) {
        return overrides.containsKey(actionId);
    }

    /** 返回当前覆盖快照（只读） */
    public Map<String, String> snapshot() {
        // Copies before wrapping, so the returned view neither changes with later setOverride
        // calls nor allows edits to the store.
        return Collections.unmodifiableMap(new LinkedHashMap<>(overrides));
    }

    /**
     * 清理非法 GUI override：移除 PHASE_PERSISTENT 动作的 gui 覆盖。
     *
     * @param isPhasePersistent 判断某动作是否为 PHASE_PERSISTENT
     */
    public void sanitizePhasePersistentGuiOverrides(Predicate<String> isPhasePersistent) {
        // Removing through the iterator lets entries be dropped mid-loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, String>> it = overrides.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if ("gui".equals(entry.getValue()) && isPhasePersistent.test(entry.getKey())) {
                it.remove();
                dirty = true;
                ControlFlexLogger.logWarning("[LayerOverride] Removed illegal gui override for PHASE_PERSISTENT action: " + entry.getKey());
            }
        }
        // Tests the shared dirty flag, so this also saves unsaved changes from earlier setOverride
        // or removeOverride calls, not only removals made here.
        if (dirty) {
            save(); // 持久化清理后的覆盖
        }
    }

    public boolean isDirty() { return dirty; }

    private File getOverrideFile() {
        return new File(configDir, FILE_NAME);
    }

    private static boolean isValidLayer(String layer) {
        return "main".equals(layer) || "gui".equals(layer);
    }
}
