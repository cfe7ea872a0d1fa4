package net.minecraft.launchwrapper;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for LaunchWrapper's launcher: {@code Launch [--tweakClass NAME]... ARGS}. It builds a
 * {@link LaunchClassLoader} over the class path, runs the named tweakers (and any a tweaker adds
 * to the blackboard's {@code TweakClasses} meanwhile), then calls {@code main} of the first
 * tweaker's launch target through that loader, with the remaining arguments followed by the
 * tweakers' own. A tweaker that names no target gets the game's main, as LaunchWrapper's
 * vanilla tweaker names it.
 */
public class Launch {

    /** The game's main, the launch target when the primary tweaker names none. */
    public static final String DEFAULT_TARGET = "net.minecraft.client.main.Main";

    public static LaunchClassLoader classLoader;
    /** Shared launch state, as tweakers and Mixin's service read and write it. */
    public static Map<String, Object> blackboard;

    public static void main(String[] args) throws Exception {
        if (!relaunchWithout(args)) new Launch().launch(args);
    }

    private Launch() throws MalformedURLException {
        // The launcher's own class path, as LaunchWrapper takes it: its loader's URLs, or, where
        // that loader has none to give, the JVM's class path.
        List<URL> path = new ArrayList<>();
        if (Launch.class.getClassLoader() instanceof URLClassLoader own) {
            path.addAll(Arrays.asList(own.getURLs()));
        } else {
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                if (!entry.isEmpty()) {
                    path.add(Paths.get(entry).toUri().toURL());
                }
            }
        }
        classLoader = new LaunchClassLoader(path.toArray(new URL[0]));
        blackboard = new HashMap<>();
        Thread.currentThread().setContextClassLoader(classLoader);
    }

    // Kept near the top of the file: Mixin's LaunchWrapper service reads the line of this
    // method's frame to tell tweaker construction from the later tweak steps.
    private void launch(String[] args) throws Exception {
        List<String> tweakClassNames = new ArrayList<>();
        List<String> gameArgs = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if ("--tweakClass".equals(args[i]) && i + 1 < args.length) {
                tweakClassNames.add(args[++i]);
            } else {
                gameArgs.add(args[i]);
            }
        }
        List<String> argumentList = new ArrayList<>();
        blackboard.put("TweakClasses", tweakClassNames);
        blackboard.put("ArgumentList", argumentList);

        Set<String> seen = new HashSet<>();
        List<ITweaker> allTweakers = new ArrayList<>();
        ITweaker primary = null;
        do {
            List<ITweaker> round = new ArrayList<>();
            for (String name : new ArrayList<>(tweakClassNames)) {
                tweakClassNames.remove(name);
                if (!seen.add(name)) {
                    continue;
                }
                // The tweaker's package comes from the launcher's loader, as in LaunchWrapper.
                classLoader.addClassLoaderExclusion(name.substring(0, name.lastIndexOf('.')));
                ITweaker tweaker = (ITweaker) Class.forName(name, true, classLoader).getConstructor().newInstance();
                round.add(tweaker);
                if (primary == null) {
                    primary = tweaker;
                }
            }
            for (ITweaker tweaker : round) {
                tweaker.acceptOptions(gameArgs, new File("."), null, null);
                tweaker.injectIntoClassLoader(classLoader);
                allTweakers.add(tweaker);
            }
        } while (!tweakClassNames.isEmpty());

        for (ITweaker tweaker : allTweakers) {
            argumentList.addAll(Arrays.asList(tweaker.getLaunchArguments()));
        }
        String target = primary == null ? null : primary.getLaunchTarget();
        if (target == null) {
            target = DEFAULT_TARGET;
        }
        List<String> mainArgs = new ArrayList<>(gameArgs);
        mainArgs.addAll(argumentList);
        Class<?> main = Class.forName(target, false, classLoader);
        main.getMethod("main", String[].class).invoke(null, (Object) mainArgs.toArray(new String[0]));
    }

    /**
     * Stand-in option {@code -Dlaunch.without=PART[,PART]}: the start with the class path entries
     * whose path contains a PART left off, as a launcher profile without that library has it. The
     * launcher starts anew in a loader over the other entries, so neither it nor the game sees them.
     *
     * @return whether the start ran that way
     */
    private static boolean relaunchWithout(String[] args) throws Exception {
        String[] parts = System.getProperty("launch.without", "").split(",");
        if (parts[0].isBlank() || Launch.class.getClassLoader() != ClassLoader.getSystemClassLoader()) {
            return false;
        }
        List<URL> kept = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty() && Arrays.stream(parts).noneMatch(entry::contains)) {
                kept.add(Paths.get(entry).toUri().toURL());
            }
        }
        URLClassLoader launcher = new URLClassLoader(kept.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        Thread.currentThread().setContextClassLoader(launcher);
        Class.forName(Launch.class.getName(), true, launcher).getMethod("main", String[].class).invoke(null, (Object) args);
        return true;
    }
}
