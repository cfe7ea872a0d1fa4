package net.minecraft.server.packs.resources;

/** Stand-in for a resource reload listener: run once per reload with the resource manager. */
public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
