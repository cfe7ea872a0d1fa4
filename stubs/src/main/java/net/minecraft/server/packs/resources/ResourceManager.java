package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.Optional;

/** Stand-in for the game's resource manager: resources are read from the class path. */
public interface ResourceManager {
    /** Opens "assets/namespace/path" if it exists. */
    Optional<InputStream> open(String namespace, String path);

    ResourceManager CLASSPATH = (ns, path) ->
            Optional.ofNullable(ResourceManager.class.getClassLoader().getResourceAsStream("assets/" + ns + "/" + path));
}
