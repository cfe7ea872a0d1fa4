/*
 * Implements the platform helper service on NeoForge by answering loader, config-path and mod-list
 * queries through FML's ModList and FMLPaths. Several lookups return false, an empty Optional or
 * an empty stream when ModList.get() is null. streamModDetails builds the ModDetails records that
 * readModIcon later uses to open a mod's jar and read its logo bytes.
 */
package com.peldeto.controlflex.platform.client.neoforge;

import com.peldeto.controlflex.platform.services.IPlatformHelper;
import com.peldeto.controlflex.platform.services.ModDetails;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforgespi.language.IModInfo;

public class NeoForgePlatformHelper implements IPlatformHelper
{
    @Override
    public String getLoaderName()
    {
        // The same name is written into every ModDetails built by streamModDetails.
        return "neoforge";
    }

    @Override
    public Path getConfigDir()
    {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public boolean isModLoaded(String modId)
    {
        ModList modList = ModList.get();
        if (modList == null)
        {
            // Before the mod list is built, no mod counts as loaded, so no mod's compat code runs
            // against classes that may be absent.
            return false;
        }
        return modList.isLoaded(modId);
    }

    /// Возвращает версию из metadata
    @Override
    public Optional<String> getModVersion(String modId)
    {
        ModList modList = ModList.get();
        if (modList == null)
        {
            return Optional.empty();
        }

        // An unknown mod id gives an empty Optional; the version object is turned into text with
        // toString.
        return modList.getModContainerById(modId)
                .map((ModContainer container) -> container.getModInfo().getVersion().toString());
    }

    /// Возвращает DisplayName из metadata
    @Override
    public Optional<String> getModDisplayName(String modId)
    {
        ModList modList = ModList.get();
        if (modList == null)
        {
            return Optional.empty();
        }

        return modList.getModContainerById(modId)
                .map((ModContainer container) ->
                {
                    String displayName = container.getModInfo().getDisplayName();
                    // Returning null from map makes the Optional empty, so a null or blank display
                    // name reads as absent rather than as "".
                    if (displayName != null && !displayName.isEmpty())
                    {
                        return displayName;
                    }
                    return null;
                });
    }

    @Override
    public Stream<Map.Entry<String, String>> streamAllMods()
    {
        ModList modList = ModList.get();
        if (modList == null)
        {
            return Stream.empty();
        }
        return modList.getMods().stream()
                .map((IModInfo modInfo) -> Map.entry(modInfo.getModId(), modInfo.getDisplayName()));
    }

    @Override
    public Stream<ModDetails> streamModDetails()
    {
        // Each mod becomes one ModDetails; a null description becomes "", while a missing logo or
        // owning file leaves iconPath or jarPath null, which readModIcon treats as having no icon.
        return ModList.get().getMods().stream().map((IModInfo info) ->
        {
            String iconPath = info.getLogoFile().orElse(null);
            Path jarPath = info.getOwningFile() != null ? info.getOwningFile().getFile().getFilePath() : null;
            return new ModDetails(info.getModId(), info.getDisplayName(), info.getVersion().toString(),
                    info.getDescription() != null ? info.getDescription() : "", iconPath, jarPath, getLoaderName());
        });
    }

    @Override
    public Optional<byte[]> readModIcon(ModDetails mod)
    {
        if (mod.iconPath() == null || mod.iconPath().isEmpty() || mod.jarPath() == null)
        {
            return Optional.empty();
        }
        // Try-with-resources closes the jar after each read, and any exception, such as an
        // unreadable jar, turns into an empty result.
        try (ZipFile zip = new ZipFile(mod.jarPath().toFile()))
        {
            // The icon path is used as an entry name inside the jar, relative to its root.
            ZipEntry entry = zip.getEntry(mod.iconPath());
            if (entry == null)
            {
                return Optional.empty();
            }
            // The whole entry is read into memory before the zip file is closed.
            return Optional.of(zip.getInputStream(entry).readAllBytes());
        } catch (Exception e)
        {
            return Optional.empty();
        }
    }

    @Override
    public Path getOwnJarPath()
    {
        // Finds this mod's own container by its id and maps it to the jar file that owns it, or
        // null if no container has that id.
        return ModList.get().getModContainerById("controlflex")
                .map(c -> c.getModInfo().getOwningFile().getFile().getFilePath())
                .orElse(null);
    }
}
