/*
 * Serves platform queries for Forge by reading Forge's global mod list on each call and converting
 * each loaded mod's metadata into ModDetails records. readModIcon then uses the icon path and jar
 * path stored in such a record to pull the image bytes out of that mod's jar.
 */
package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.platform.services.IPlatformHelper;
import com.peldeto.controlflex.platform.services.ModDetails;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.forgespi.language.IModInfo;

public class ForgePlatformHelper implements IPlatformHelper {

    @Override
    public String getLoaderName() {
        return "forge";
    }

    @Override
    public Path getConfigDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public Optional<String> getModVersion(String modId) {
        return ModList.get().getModContainerById(modId)
                .map(c -> {
                    IModInfo info = c.getModInfo();
                    return info.getVersion().toString();
                });
    }

    @Override
    public Optional<String> getModDisplayName(String modId) {
        return ModList.get().getModContainerById(modId)
                .map(c -> {
                    IModInfo info = c.getModInfo();
                    String name = info.getDisplayName();
                    // Mapping to null makes Optional.map yield empty, so a missing or blank
                    // display name gives an empty Optional rather than "".
                    return (name != null && !name.isEmpty()) ? name : null;
                });
    }

    @Override
    public Stream<Map.Entry<String, String>> streamAllMods() {
        return ModList.get().getMods()
                .stream()
                .map(info -> Map.entry(info.getModId(), info.getDisplayName()));
    }

    @Override
    public Stream<ModDetails> streamModDetails() {
        return ModList.get().getMods().stream()
                .map(info -> new ModDetails(
                        info.getModId(),
                        info.getDisplayName(),
                        info.getVersion().toString(),
                        info.getDescription() != null ? info.getDescription() : "",
                        info.getLogoFile().orElse(null),
                        info.getOwningFile() != null ? info.getOwningFile().getFile().getFilePath() : null,
                        getLoaderName()));
    }

    @Override
    public Optional<byte[]> readModIcon(ModDetails mod) {
        if (mod.iconPath() == null || mod.iconPath().isEmpty() || mod.jarPath() == null) {
            return Optional.empty();
        }
        // try-with-resources closes the jar; any failure, such as a missing file or unreadable
        // entry, falls to the catch and returns empty instead of throwing.
        try (ZipFile zip = new ZipFile(mod.jarPath().toFile())) {
            ZipEntry entry = zip.getEntry(mod.iconPath());
            if (entry == null) return Optional.empty();
            return Optional.of(zip.getInputStream(entry).readAllBytes());
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    @Override
    public Path getOwnJarPath() {
        // Yields null rather than an Optional when no container with this id is loaded.
        return ModList.get().getModContainerById("controlflex")
                .map(c -> c.getModInfo().getOwningFile().getFile().getFilePath())
                .orElse(null);
    }
}
