package net.neoforged.neoforgespi.language;

import java.nio.file.Path;
import java.util.Optional;

/** Stand-in for the loader's mod metadata. */
public interface IModInfo {
    String getModId();
    String getDisplayName();
    String getDescription();
    Object getVersion();
    Optional<String> getLogoFile();
    IModFileInfo getOwningFile();

    /** The file a mod came from. */
    interface IModFileInfo { IModFile getFile(); }

    interface IModFile { Path getFilePath(); }
}
