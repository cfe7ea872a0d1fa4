package com.peldeto.controlflex.config;

import com.peldeto.controlflex.util.ControlFlexLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * The client settings ({@code ControlFlex.getTemplateManager()}): plain {@code key=value} lines in
 * {@value #FILE_NAME} under the loader's config folder. The mod ships the defaults as a resource
 * of the same name and writes them there on the first start, so the player has a file to edit.
 * Parts read what they need when they are built (cursor speed, screen-menu wrap, ...).
 */
public final class TemplateManager {

    public static final String FILE_NAME = "controlflex-client.properties";

    private final Properties values = new Properties();

    /** Loads the shipped defaults, then the player's file over them (writing it when missing). */
    public static TemplateManager load(Path configDir) {
        TemplateManager settings = new TemplateManager();
        try (InputStream in = TemplateManager.class.getResourceAsStream("/" + FILE_NAME)) {
            if (in != null) settings.values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            ControlFlexLogger.logWarning("[Settings] shipped defaults unreadable: " + e);
        }
        Path file = configDir.resolve(FILE_NAME);
        try {
            if (Files.exists(file)) {
                try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    settings.values.load(in);
                }
            } else {
                Files.createDirectories(configDir);
                try (InputStream in = TemplateManager.class.getResourceAsStream("/" + FILE_NAME)) {
                    if (in != null) Files.copy(in, file);
                }
            }
        } catch (IOException e) {
            // The defaults stay in force; the game runs on without the player's file.
            ControlFlexLogger.logWarning("[Settings] " + file + " unreadable, using defaults: " + e);
        }
        return settings;
    }

    /** "true"/"false" (any case); anything else, or no entry, gives the fallback. */
    public boolean getBoolean(String key, boolean fallback) {
        String v = values.getProperty(key);
        if (v == null) return fallback;
        v = v.trim();
        if (v.equalsIgnoreCase("true")) return true;
        if (v.equalsIgnoreCase("false")) return false;
        return fallback;
    }

    /** A number; a missing or malformed entry gives the fallback. */
    public float getFloat(String key, float fallback) {
        String v = values.getProperty(key);
        if (v == null) return fallback;
        try {
            return Float.parseFloat(v.trim());
        } catch (NumberFormatException e) {
            ControlFlexLogger.logWarning("[Settings] " + key + "=" + v + " is not a number; using " + fallback);
            return fallback;
        }
    }
}
