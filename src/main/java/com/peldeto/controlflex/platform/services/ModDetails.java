package com.peldeto.controlflex.platform.services;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/** One loaded mod as the loader describes it; the icon path is an entry inside its jar. */
public record ModDetails(String modId, String displayName, String version, String description,
                         @Nullable String iconPath, @Nullable Path jarPath, String loader) {
}
