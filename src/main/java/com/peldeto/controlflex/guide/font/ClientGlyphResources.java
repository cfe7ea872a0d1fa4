package com.peldeto.controlflex.guide.font;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The controller-button glyphs that guide text draws, loaded from the resource packs
 * ({@code assets/controlflex/font/glyph_mappings.json}: button id to glyph character). Reloaded
 * with the client's resources; readers see one complete map at a time.
 */
public final class ClientGlyphResources {

    private static final ClientGlyphResources INSTANCE = new ClientGlyphResources();
    private static final String PATH = "font/glyph_mappings.json";

    private volatile Map<String, String> glyphs = Collections.emptyMap();

    private ClientGlyphResources() {}

    public static ClientGlyphResources getInstance() {
        return INSTANCE;
    }

    /** Replaces the glyph map with the one the current resources hold; none leaves it empty. */
    public void reload(ResourceManager resourceManager) {
        Map<String, String> loaded = new HashMap<>();
        Optional<InputStream> in = resourceManager.open("controlflex", PATH);
        if (in.isPresent()) {
            try (InputStreamReader reader = new InputStreamReader(in.get(), StandardCharsets.UTF_8)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                root.entrySet().forEach(e -> loaded.put(e.getKey(), e.getValue().getAsString()));
            } catch (Exception e) {
                ControlFlexLogger.warn("Failed to read " + PATH + "; controller glyphs stay empty", e);
            }
        }
        glyphs = Collections.unmodifiableMap(loaded);
        ControlFlexLogger.logInfo("Loaded " + loaded.size() + " controller glyph mappings");
    }
}
