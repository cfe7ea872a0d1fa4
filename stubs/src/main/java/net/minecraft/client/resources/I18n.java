package net.minecraft.client.resources;

import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for the game's translations under the 1.12-era name. As the 1.12 game does, it reads
 * lang/en_us.lang ("key=value" lines) of the game's own namespace and of every loaded mod's, on
 * first use once the mods are known; a key without a translation shows as the key itself.
 */
public final class I18n {
    private static Map<String, String> table;

    private I18n() {}

    /** 1.12 format: the translation with the arguments filled in, or the key when there is none. */
    public static String func_135052_a(String key, Object... args) {
        String pattern = translations().getOrDefault(key, key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + pattern;
        }
    }

    private static synchronized Map<String, String> translations() {
        if (table != null) return table;
        Map<String, String> read = new HashMap<>();
        load("minecraft", read);
        ModList mods = ModList.get();
        if (mods == null) return read; // before the mods are loaded only the game's own strings exist
        for (IModInfo mod : mods.getMods()) load(mod.getModId(), read);
        table = read;
        return table;
    }

    private static void load(String namespace, Map<String, String> into) {
        Optional<InputStream> file = ResourceManager.CLASSPATH.open(namespace, "lang/en_us.lang");
        if (file.isEmpty()) return;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(file.get(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq <= 0) continue;
                into.put(line.substring(0, eq), line.substring(eq + 1));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
