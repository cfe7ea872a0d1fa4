package net.neoforged.fml.loading;

import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforgespi.language.IModInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Stand-in for the loader's part of a client start, and no more: it reads each mod's
 * META-INF/neoforge.mods.toml, constructs the class that carries the matching {@code @Mod} with a
 * mod event bus, posts client setup (running the enqueued work) and the reload-listener event
 * (running each listener once).
 */
public final class StandInLoader {

    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*(\\w+)\\s*=\\s*\"([^\"]*)\"");
    private static final Pattern DESCRIPTION = Pattern.compile("description\\s*=\\s*'''(.*?)'''", Pattern.DOTALL);

    private final ClassLoader loader;
    private final List<IEventBus> modBuses = new ArrayList<>();
    private final List<Object> mods = new ArrayList<>();

    public StandInLoader(ClassLoader loader) {
        this.loader = loader;
    }

    /** Finds and constructs every mod on the class path. */
    public void loadMods() throws Exception {
        ModList modList = ModList.create();
        Enumeration<URL> tomls = loader.getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            String text;
            try (InputStream in = url.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            IModInfo info = parse(text, url);
            modList.add(info);
            IEventBus modBus = BusBuilder.builder().build();
            Class<?> entry = Class.forName(findEntryClass(url, info.getModId()), true, loader);
            // Only a constructor that takes just the IEventBus is looked up, so an entry class
            // without one fails here with NoSuchMethodException; the real loader can also inject
            // other parameters, such as the mod container and the dist.
            mods.add(entry.getConstructor(IEventBus.class).newInstance(modBus));
            modBuses.add(modBus);
        }
    }

    /** Client setup, then the work each mod enqueued, in order. */
    public void clientSetup() {
        for (IEventBus bus : modBuses) {
            bus.post(new FMLClientSetupEvent()).runWork();
        }
    }

    /** Collects the client reload listeners and runs each once, as the first resource load does. */
    public void reloadResources() {
        for (IEventBus bus : modBuses) {
            bus.post(new AddClientReloadListenersEvent()).listeners().values()
                    .forEach(listener -> listener.reload(ResourceManager.CLASSPATH));
        }
    }

    public List<Object> mods() {
        return mods;
    }

    private static IModInfo parse(String toml, URL url) {
        java.util.Map<String, String> values = new java.util.HashMap<>();
        Matcher m = MOD_ID.matcher(toml);
        while (m.find()) values.putIfAbsent(m.group(1), m.group(2));
        Matcher d = DESCRIPTION.matcher(toml);
        String description = d.find() ? d.group(1).trim() : values.getOrDefault("description", "");
        Path root = rootOf(url);
        return new IModInfo() {
            @Override public String getModId() { return values.get("modId"); }
            @Override public String getDisplayName() { return values.getOrDefault("displayName", getModId()); }
            @Override public String getDescription() { return description; }
            @Override public Object getVersion() { return values.getOrDefault("version", "0"); }
            @Override public Optional<String> getLogoFile() { return Optional.ofNullable(values.get("logoFile")); }
            @Override public IModFileInfo getOwningFile() { return () -> () -> root; }
        };
    }

    /** The class-path root (folder or jar) that holds the toml. */
    private static Path rootOf(URL url) {
        String s = url.toString();
        if (s.startsWith("jar:file:")) return Path.of(java.net.URI.create(s.substring(4, s.indexOf("!/"))));
        return Path.of(java.net.URI.create(s)).getParent().getParent();
    }

    /** The class under the toml's root whose {@code @Mod} names the mod id, as the loader's scan finds it. */
    private static String findEntryClass(URL toml, String modId) throws IOException {
        Path root = rootOf(toml);
        byte[] marker = "Lnet/neoforged/fml/common/Mod;".getBytes(StandardCharsets.ISO_8859_1);
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    if (matches(Files.readAllBytes(p), marker, modId)) {
                        String rel = root.relativize(p).toString();
                        return rel.substring(0, rel.length() - 6).replace(java.io.File.separatorChar, '.');
                    }
                }
            }
        } else {
            try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(root.toFile())) {
                for (java.util.zip.ZipEntry e : java.util.Collections.list(zip.entries())) {
                    if (!e.getName().endsWith(".class")) continue;
                    try (InputStream in = zip.getInputStream(e)) {
                        if (matches(in.readAllBytes(), marker, modId)) {
                            return e.getName().substring(0, e.getName().length() - 6).replace('/', '.');
                        }
                    }
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class under " + root);
    }

    private static boolean matches(byte[] bytes, byte[] marker, String modId) {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        // A class matches when its bytes hold the @Mod descriptor and the mod id text anywhere,
        // not only as the annotation's value, which the real loader reads from its annotation
        // scan.
        return text.contains(new String(marker, StandardCharsets.ISO_8859_1)) && text.contains(modId);
    }
}
