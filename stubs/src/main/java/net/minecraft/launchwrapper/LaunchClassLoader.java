package net.minecraft.launchwrapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.CodeSource;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for LaunchWrapper's class loader. It defines the game's and the mods' classes itself,
 * from the launch class path, and passes each through the registered {@link IClassTransformer}s
 * first, so a transformer (Mixin's) changes a class before anything uses it. Classes under an
 * excluded package come from the loader that loaded the launcher instead, so the launcher and
 * the libraries that drive the transformers exist once.
 *
 * <p>Mixin's LaunchWrapper service reads {@code cachedClasses}, {@code invalidClasses},
 * {@code classLoaderExceptions} and {@code transformerExceptions} by name, as in LaunchWrapper.
 */
public class LaunchClassLoader extends URLClassLoader {

    private final List<URL> sources;
    private final ClassLoader parent = getClass().getClassLoader();
    private final List<IClassTransformer> transformers = new ArrayList<>();
    private final Map<String, Class<?>> cachedClasses = new ConcurrentHashMap<>();
    private final Set<String> invalidClasses = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Set<String> classLoaderExceptions = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Set<String> transformerExceptions = Collections.newSetFromMap(new ConcurrentHashMap<>());

    public LaunchClassLoader(URL[] sources) {
        // No parent: the game's classes must not be found on the launcher's class path first.
        super(sources, null);
        this.sources = new ArrayList<>(Arrays.asList(sources));
        // LaunchWrapper's own exclusions; "javax." and "jdk." because on Java 9+ the platform's
        // modules outside java.base are not on the boot loader this loader falls back to.
        for (String prefix : new String[] {"java.", "javax.", "jdk.", "sun.", "org.lwjgl.",
                "org.apache.logging.", "net.minecraft.launchwrapper."}) {
            addClassLoaderExclusion(prefix);
        }
        // Stand-in option -Dlaunch.invalidClasses=NAME[,NAME]: classes this loader never loads, as
        // if they were missing from the class path.
        for (String name : System.getProperty("launch.invalidClasses", "").split(",")) {
            if (!name.isBlank()) invalidClasses.add(name.trim());
        }
        for (String prefix : new String[] {"argo.", "org.objectweb.asm.", "com.google.common.",
                "org.bouncycastle.", "net.minecraft.launchwrapper.injector."}) {
            addTransformerExclusion(prefix);
        }
    }

    /** Adds the transformer by class name; it is loaded and constructed through this loader. */
    public void registerTransformer(String transformerClassName) {
        try {
            transformers.add((IClassTransformer) loadClass(transformerClassName).getConstructor().newInstance());
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.err.println("[LaunchWrapper] could not register transformer " + transformerClassName + ": " + e);
        }
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        if (invalidClasses.contains(name)) {
            throw new ClassNotFoundException(name);
        }
        for (String prefix : classLoaderExceptions) {
            if (name.startsWith(prefix)) {
                return parent.loadClass(name);
            }
        }
        Class<?> cached = cachedClasses.get(name);
        if (cached != null) {
            return cached;
        }
        try {
            byte[] bytes = getClassBytes(name);
            boolean excluded = false;
            for (String prefix : transformerExceptions) {
                excluded |= name.startsWith(prefix);
            }
            if (!excluded) {
                bytes = runTransformers(name, bytes);
            }
            if (bytes == null) {
                invalidClasses.add(name);
                throw new ClassNotFoundException(name);
            }
            URL source = findResource(name.replace('.', '/') + ".class");
            // The code source names the class path entry, as the game's code reads its own jar.
            Class<?> defined = defineClass(name, bytes, 0, bytes.length,
                    source == null ? null : new CodeSource(sourceOf(source), (Certificate[]) null));
            cachedClasses.put(name, defined);
            return defined;
        } catch (IOException e) {
            invalidClasses.add(name);
            throw new ClassNotFoundException(name, e);
        }
    }

    private byte[] runTransformers(String name, byte[] bytes) {
        for (IClassTransformer transformer : transformers) {
            bytes = transformer.transform(name, name, bytes);
        }
        return bytes;
    }

    /** The class path entry a class resource lies in, for the class's code source. */
    private URL sourceOf(URL resource) {
        String text = resource.toString();
        for (URL source : sources) {
            String root = source.toString();
            if (text.startsWith(root) || text.startsWith("jar:" + root)) {
                return source;
            }
        }
        return resource;
    }

    /** The untransformed bytes of a class from the launch class path, or null when none has it. */
    public byte[] getClassBytes(String name) throws IOException {
        URL resource = findResource(name.replace('.', '/') + ".class");
        if (resource == null) {
            return null;
        }
        try (InputStream in = resource.openStream()) {
            return in.readAllBytes();
        }
    }

    @Override
    public void addURL(URL url) {
        super.addURL(url);
        sources.add(url);
    }

    public List<URL> getSources() { return sources; }

    public List<IClassTransformer> getTransformers() { return Collections.unmodifiableList(transformers); }

    /** Classes under this package prefix are loaded by the launcher's own loader. */
    public void addClassLoaderExclusion(String prefix) { classLoaderExceptions.add(prefix); }

    /** Classes under this package prefix are defined here but never transformed. */
    public void addTransformerExclusion(String prefix) { transformerExceptions.add(prefix); }
}
