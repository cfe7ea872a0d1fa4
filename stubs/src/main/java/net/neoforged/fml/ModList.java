package net.neoforged.fml;

import net.neoforged.neoforgespi.language.IModInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** Stand-in for the loader's mod list: the launcher adds the mods it loads. */
public final class ModList {
    private static ModList instance;
    private final List<IModInfo> mods = new ArrayList<>();

    /** Null until the launcher has built the list, as in the loader. */
    public static ModList get() { return instance; }

    public static ModList create() {
        instance = new ModList();
        return instance;
    }

    public void add(IModInfo info) { mods.add(info); }

    public boolean isLoaded(String modId) { return getModContainerById(modId).isPresent(); }

    public Optional<ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst().map(ModContainer::new);
    }

    public List<IModInfo> getMods() { return mods; }
}
