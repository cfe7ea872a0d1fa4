package com.peldeto.controlflex.compat;

import com.peldeto.controlflex.binding.ActionCandidacy;
import com.peldeto.controlflex.platform.Services;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.item.ItemStack;

/**
 * Answers the binding engine's questions about other mods from the compat data
 * ({@link ModCompatConfig}, sections of loaded mods only), read from {@value #SAVED} in the config
 * folder when that file is there, else from the data the mod ships: stick behaviour per screen, overlay
 * screens, vehicle input, actions held back by the held item, actions that stop layer switches,
 * and bindings left over from actions another mod no longer offers.
 */
public final class ModCompatManager {

    /** The controller's two sticks. */
    public enum StickSide { LEFT, RIGHT }

    static final String RESOURCE = "/assets/controlflex/mod_compat.json";
    /** The player's compat data, relative to the config folder, in the shipped data's shape. */
    static final String SAVED = "controlflex/mod_compat.json";

    private static ModCompatManager instance;

    private final ModCompatConfig config;
    /** Every action some item holds back; empty (and the engine looks nothing up) without item rules. */
    private final Set<String> suppressedActions = new HashSet<>();
    private final Set<String> suppressLayerSwitchActions;
    /** The player's own layer per action ("main" or "gui"), over the default layer. */
    private final UserLayerOverrideStore layerOverrides = new UserLayerOverrideStore();

    /** The main-hand item's registry name, read once per tick (null: nothing held). */
    private boolean playerStateRead;
    private String heldItem;

    ModCompatManager(ModCompatConfig config) {
        this.config = config;
        for (List<String> actions : config.itemSuppress.values()) {
            suppressedActions.addAll(actions);
        }
        suppressLayerSwitchActions = new HashSet<>(config.suppressLayerSwitch);
    }

    /** The manager, reading the compat data on first use (by then the mod list is known). */
    public static synchronized ModCompatManager getInstance() {
        if (instance == null) {
            instance = new ModCompatManager(load());
            // The player's layer choices are read with the compat data, so one made before a
            // restart is in force from the first tick.
            instance.layerOverrides.load(Services.PLATFORM.getConfigDir().toFile());
            instance.layerOverrides.sanitizePhasePersistentGuiOverrides(ActionCandidacy::isPhasePersistent);
        }
        return instance;
    }

    /** Replaces the manager, so a test can run on its own data. */
    static synchronized void setInstanceForTest(ModCompatManager manager) {
        instance = manager;
    }

    private static ModCompatConfig load() {
        Path saved = Services.PLATFORM.getConfigDir().resolve(SAVED);
        try (Reader reader = new InputStreamReader(Files.isRegularFile(saved) ? Files.newInputStream(saved)
                : ModCompatManager.class.getResourceAsStream(RESOURCE), StandardCharsets.UTF_8)) {
            return ModCompatConfig.read(reader, Services.PLATFORM::isModLoaded);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The behaviour the compat data gives one stick on a screen class, or null for the default. */
    public ModCompatConfig.StickModeEntry resolveStickMode(String screenClass, StickSide side) {
        ModCompatConfig.ScreenEntry entry = screenClass == null ? null : config.screens.get(screenClass);
        if (entry == null) return null;
        return side == StickSide.LEFT ? entry.leftStick : entry.rightStick;
    }

    /** Whether a screen of this class leaves an overlay behind (see {@link ScreenHistory}). */
    public boolean isOverlayScreen(String screenClass) {
        ModCompatConfig.ScreenEntry entry = config.screens.get(screenClass);
        return entry != null && entry.overlay;
    }

    /** The input entry for riding an entity of exactly this runtime class, or null. */
    public ModCompatConfig.VehicleInputEntry resolveVehicleInput(String className) {
        return config.vehicles.get(className);
    }

    /**
     * The actions some item holds back; whether the held one does is
     * {@link #shouldSkipItemSuppress}. Unmodifiable.
     */
    public Set<String> getSuppressedActions() {
        return Collections.unmodifiableSet(suppressedActions);
    }

    /** True when the item now in the main hand does not hold this action back. */
    public boolean shouldSkipItemSuppress(String actionId) {
        if (!playerStateRead) {
            heldItem = readHeldItem();
            playerStateRead = true;
        }
        List<String> held = heldItem == null ? null : config.itemSuppress.get(heldItem);
        return held == null || !held.contains(actionId);
    }

    /** Forgets the player state read this tick; called at the start of each game tick. */
    public void clearPlayerStateCache() {
        playerStateRead = false;
    }

    /** The player's layer choices, kept in user_layer_overrides.json in the config folder. */
    public UserLayerOverrideStore getLayerOverrides() {
        return layerOverrides;
    }

    public boolean isSuppressLayerSwitchAction(String actionId) {
        return suppressLayerSwitchActions.contains(actionId);
    }

    /**
     * A binding kept for another mod's action ("modid:name", see {@link RegisteredActionRegistry})
     * that no mod offers now: the engine skips it, so it neither fires nor takes buttons from the
     * bindings that still work.
     */
    public boolean isStaleDynamicAction(String actionId) {
        return actionId.indexOf(':') > 0 && !RegisteredActionRegistry.getInstance().isRegistered(actionId);
    }

    private static String readHeldItem() {
        EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) return null;
        // The selected hotbar slot is the main hand.
        ItemStack stack = player.field_71071_by.func_70448_g();
        if (stack.func_190926_b()) return null;
        return stack.func_77973_b().getRegistryName().toString();
    }
}
