package com.peldeto.controlflex.platform.services;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/** What the loader knows: its name, the config folder and the loaded mods. */
public interface IPlatformHelper {
    String getLoaderName();

    Path getConfigDir();

    boolean isModLoaded(String modId);

    Optional<String> getModVersion(String modId);

    Optional<String> getModDisplayName(String modId);

    /** Mod id to display name. */
    Stream<Map.Entry<String, String>> streamAllMods();

    Stream<ModDetails> streamModDetails();

    Optional<byte[]> readModIcon(ModDetails mod);

    /** This mod's own jar, or null when the loader does not know it. */
    Path getOwnJarPath();
}
