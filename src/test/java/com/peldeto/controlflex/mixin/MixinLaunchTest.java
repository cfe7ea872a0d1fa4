package com.peldeto.controlflex.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.GameLaunch;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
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
        game = GameLaunch.game();
        GameLaunch.play("open createworld", "key ESCAPE", "tick");
        assertEquals("DELEGATED", GameLaunch.tweakState, GameLaunch.tweakDetail);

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
        assertTrue(type("com.peldeto.controlflex.compat.MouseHandlerAccess")
                .isInstance(mc.getClass().getField("field_71417_B").get(mc)));
        Object screen = type("net.minecraft.client.gui.GuiScreen").getConstructor().newInstance();
        assertTrue(type("com.peldeto.controlflex.compat.ScreenClickAccess").isInstance(screen));

        // Escape closed the create-world screen; the key display guard labels char keys; a
        // synthetic key reads as held.
        assertNull(mc.getClass().getField("field_71462_r").get(mc), "Escape closed GuiCreateWorld");
        assertEquals("A", call(type("net.minecraft.client.settings.GameSettings"), "func_74298_c", 256 + 'a'));
        call(type("com.peldeto.controlflex.compat.SyntheticKeyState"), "set", forward, true);
        assertEquals(true, call(type("net.minecraft.client.settings.GameSettings"), "func_100015_a", forward));
        // The game is shared with the other tests: the key is let go again.
        call(type("com.peldeto.controlflex.compat.SyntheticKeyState"), "set", forward, false);
    }

    private Class<?> type(String name) throws ClassNotFoundException {
        return Class.forName(name, true, game);
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        return GameLaunch.call(target, name, args);
    }
}
