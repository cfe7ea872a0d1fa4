package com.peldeto.controlflex.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.launch.MixinTweakShim;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The start through LaunchWrapper's launcher and the project's MixinTweaker, in a fresh class
 * loader (its own Mixin, its own game): the configs are registered, every built mixin applies,
 * the duck casts hold and the engine-free effects show.
 */
class MixinLaunchTest {

    /** The game classes the configs target. */
    private static final String[] TARGETS = {"net.minecraft.client.gui.GuiScreen",
        "net.minecraft.client.gui.screens.Screen", "net.minecraft.client.gui.screens.PauseScreen",
        "net.minecraft.client.gui.GuiCreateWorld", "net.minecraft.client.gui.GuiChat",
        "net.minecraft.client.gui.GuiNewChat", "net.minecraft.client.settings.GameSettings",
        "net.minecraft.client.settings.KeyBinding", "net.minecraft.client.Minecraft",
        "net.minecraft.util.MovementInputFromOptions", "net.minecraft.util.MouseHelper",
        "net.minecraft.client.renderer.EntityRenderer", "net.minecraft.client.multiplayer.PlayerControllerMP"};

    private ClassLoader game;

    @Test
    @SuppressWarnings("unchecked")
    void theTweakerStartAppliesEveryBuiltMixin() throws Exception {
        Path script = Files.createTempFile("launch", ".txt");
        Files.write(script, List.of("open createworld", "key ESCAPE", "tick"));
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        URLClassLoader fresh = new URLClassLoader(launchClassPath(), ClassLoader.getPlatformClassLoader());
        String tweak;
        String detail;
        try {
            Class<?> launch = fresh.loadClass("net.minecraft.launchwrapper.Launch");
            launch.getMethod("main", String[].class).invoke(null, (Object) new String[] {
                "--tweakClass", "org.spongepowered.asm.launch.MixinTweaker", script.toString()});
            game = (ClassLoader) launch.getField("classLoader").get(null);
        } finally {
            // The tweak record is JVM-wide: taken, then cleared for the tests that start unlaunched.
            Thread.currentThread().setContextClassLoader(context);
            tweak = System.clearProperty(MixinTweakShim.STATE_PROPERTY);
            detail = System.clearProperty(MixinTweakShim.DETAIL_PROPERTY);
        }
        assertEquals("DELEGATED", tweak, detail);

        // Every config registered (Mixin moves the selected ones to the environment's list), and
        // every mixin they list applied, but the legacy twin the relocated form leaves out.
        Set<String> configs = new TreeSet<>((Collection<String>) call(call(
                type("org.spongepowered.asm.mixin.MixinEnvironment"), "getCurrentEnvironment"), "getMixinConfigs"));
        assertEquals(new TreeSet<>(List.of("controlflex.mixins.json", "controlflex-screen.mixins.json",
                "controlflex-extras.mixins.json", "controlflex-legacy-hosts.mixins.json")), configs);
        Set<String> listed = new TreeSet<>();
        for (String config : configs) {
            String json = new String(game.getResourceAsStream(config).readAllBytes());
            Matcher name = Pattern.compile("\"(\\w+Mixin|\\w+Accessor)\"").matcher(json);
            while (name.find()) listed.add(name.group(1));
        }
        for (String target : TARGETS) {
            Class.forName(target, true, game);
        }
        // Mixin records on each mixin's class info that it was applied.
        Set<String> applied = new TreeSet<>();
        for (String mixin : listed) {
            if (!((Set<?>) call(type("org.spongepowered.asm.mixin.Mixins"), "getMixinsForClass",
                    "com.peldeto.controlflex.mixin." + mixin)).isEmpty()) {
                applied.add(mixin);
            }
        }
        listed.remove("MouseHandlerCursorLegacyMixin");
        assertEquals(listed, applied);

        // The duck casts the shared code makes hold on the game's objects.
        Object mc = call(type("net.minecraft.client.Minecraft"), "func_71410_x");
        Object settings = mc.getClass().getField("field_71474_y").get(mc);
        Object forward = settings.getClass().getField("field_74351_w").get(settings);
        assertTrue((Boolean) call(type("com.peldeto.controlflex.compat.ScreenInputHook"), "applied"));
        assertEquals(87, call(call(forward, "controlflex$getKey"), "getKeyCode"), "KeyMappingAccess on the binding");
        assertNotNull(call(mc, "controlflex$getTimer"), "MinecraftTimerAccess on Minecraft");
        assertTrue(type("com.peldeto.controlflex.compat.MouseHandlerAccess")
                .isInstance(mc.getClass().getField("field_71417_B").get(mc)));
        Object screen = type("net.minecraft.client.gui.GuiScreen").getConstructor().newInstance();
        assertNotNull(call(screen, "controlflex$getButtonList"), "ScreenButtonListAccess on a screen");
        assertTrue(type("com.peldeto.controlflex.compat.ScreenClickAccess").isInstance(screen));

        // Escape closed the create-world screen; the key display guard labels char keys; a
        // synthetic key reads as held.
        assertNull(mc.getClass().getField("field_71462_r").get(mc), "Escape closed GuiCreateWorld");
        assertEquals("A", call(type("net.minecraft.client.settings.GameSettings"), "func_74298_c", 256 + 'a'));
        call(type("com.peldeto.controlflex.compat.SyntheticKeyState"), "set", forward, true);
        assertEquals(true, call(type("net.minecraft.client.settings.GameSettings"), "func_100015_a", forward));
    }

    private Class<?> type(String name) throws ClassNotFoundException {
        return Class.forName(name, true, game);
    }

    /** Calls the public method of that name and arity, static when the target is a class. */
    private static Object call(Object target, String name, Object... args) throws Exception {
        Class<?> owner = target instanceof Class<?> c ? c : target.getClass();
        for (Method method : owner.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(target instanceof Class<?> ? null : target, args);
            }
        }
        throw new NoSuchMethodException(owner.getName() + "." + name);
    }

    /**
     * The test's class path, the mod's classes first (so the project's MixinTweaker wins, as in
     * the Maven start): the URLs of the loaders above this class, or the JVM's class path with
     * the manifest class paths of its jars (Surefire's booter jar).
     */
    private static URL[] launchClassPath() throws Exception {
        Set<URL> urls = new LinkedHashSet<>();
        urls.add(MixinTweakShim.class.getProtectionDomain().getCodeSource().getLocation());
        for (ClassLoader l = MixinLaunchTest.class.getClassLoader(); l != null; l = l.getParent()) {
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
