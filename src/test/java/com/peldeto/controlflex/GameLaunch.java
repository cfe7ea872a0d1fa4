package com.peldeto.controlflex;

import com.peldeto.controlflex.launch.MixinTweakShim;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.IntStream;

/**
 * The program's own start for the tests: LaunchWrapper's launcher with the project's
 * MixinTweaker, in a fresh class loader (its own Mixin, its own game), once per test JVM. Scripts
 * are then played on that game and their printed lines returned; objects inside the game are
 * reached by reflection, since its classes are not the test's.
 */
public final class GameLaunch {

    private static ClassLoader game;
    /** The tweak state and detail MixinTweakShim recorded for the launch. */
    public static String tweakState;
    public static String tweakDetail;

    private GameLaunch() {}

    /** The launched game's class loader, launching it on first use. */
    public static synchronized ClassLoader game() throws Exception {
        if (game == null) game = launch(launchClassPath());
        return game;
    }

    /**
     * A second game, started as {@code -Dlaunch.without=PART} starts it: the class path entries
     * holding {@code part} left off. Its tweak record is dropped; the shared game keeps its own.
     */
    public static ClassLoader gameWithout(String part) throws Exception {
        game();
        return launch(Arrays.stream(launchClassPath()).filter(url -> !url.toString().contains(part)).toArray(URL[]::new));
    }

    private static ClassLoader launch(URL[] classPath) throws Exception {
        Path script = Files.createTempFile("launch", ".txt");
        Files.write(script, List.of("tick"));
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        URLClassLoader fresh = new URLClassLoader(classPath, ClassLoader.getPlatformClassLoader());
        try {
            Class<?> launch = fresh.loadClass("net.minecraft.launchwrapper.Launch");
            launch.getMethod("main", String[].class).invoke(null, (Object) new String[] {
                "--tweakClass", "org.spongepowered.asm.launch.MixinTweaker", script.toString()});
            return (ClassLoader) launch.getField("classLoader").get(null);
        } finally {
            // The tweak record is JVM-wide: taken, then cleared for the tests that start unlaunched.
            Thread.currentThread().setContextClassLoader(context);
            String state = System.clearProperty(MixinTweakShim.STATE_PROPERTY);
            String detail = System.clearProperty(MixinTweakShim.DETAIL_PROPERTY);
            if (game == null) {
                tweakState = state;
                tweakDetail = detail;
            }
        }
    }

    /** Plays script lines on the launched game; returns what it printed, a line each. */
    public static List<String> play(String... lines) throws Exception {
        return play(game(), lines);
    }

    /** Plays script lines on the given game. */
    public static List<String> play(ClassLoader on, String... lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        call(Class.forName("net.minecraft.client.main.Main", true, on), "run", List.of(lines), new PrintStream(out, true));
        return List.of(out.toString().split("\\R"));
    }

    /** The last printed tick line of a script. */
    public static String lastTick(String... lines) throws Exception {
        List<String> printed = ticks(lines);
        if (printed.isEmpty()) throw new AssertionError("no tick printed");
        return printed.get(printed.size() - 1);
    }

    /** The printed tick lines of a script, in order. */
    public static List<String> ticks(String... lines) throws Exception {
        return play(lines).stream().filter(line -> line.startsWith("tick ")).toList();
    }

    /**
     * The item lists' 136 items, each held once ({@code player hold}) and so registered in the
     * game: two pages of NEI's panel (72 a page), three of JEI's list (66 a page). The hand is left
     * empty; a second call registers nothing new.
     */
    public static void registerListItems() throws Exception {
        play(IntStream.rangeClosed(0, 136).mapToObj(i -> i < 136 ? "player hold test:item" + i + " item" + i
                : "player hold none").toArray(String[]::new));
    }

    public static Class<?> type(String name) throws Exception {
        return Class.forName(name, true, game());
    }

    /** Calls the public method of that name and arity, static when the target is a class. */
    public static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> owner = target instanceof Class<?> c ? c : target.getClass();
        for (Method method : owner.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(target instanceof Class<?> ? null : target, args);
            }
        }
        throw new NoSuchMethodException(owner.getName() + "." + name);
    }

    /** A public field's value. */
    public static Object get(Object target, String field) throws Exception {
        return target.getClass().getField(field).get(target);
    }

    /**
     * The test's class path, the mod's classes first (so the project's MixinTweaker wins, as in
     * the Maven start): the URLs of the loaders above this class, or the JVM's class path with
     * the manifest class paths of its jars (Surefire's booter jar).
     */
    private static URL[] launchClassPath() throws Exception {
        Set<URL> urls = new LinkedHashSet<>();
        urls.add(MixinTweakShim.class.getProtectionDomain().getCodeSource().getLocation());
        for (ClassLoader l = GameLaunch.class.getClassLoader(); l != null; l = l.getParent()) {
            if (l instanceof URLClassLoader u) urls.addAll(List.of(u.getURLs()));
        }
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File entry = new File(path);
            urls.add(entry.toURI().toURL());
            if (entry.isFile()) {
                try (JarFile jar = new JarFile(entry)) {
                    Manifest manifest = jar.getManifest();
                    String more = manifest == null ? null : manifest.getMainAttributes().getValue("Class-Path");
                    if (more != null) {
                        for (String ref : more.trim().split("\\s+")) urls.add(new URL(entry.toURI().toURL(), ref));
                    }
                }
            }
        }
        return urls.toArray(new URL[0]);
    }
}
