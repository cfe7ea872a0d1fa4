package com.peldeto.controlflex;

import com.peldeto.controlflex.api.IInputInjector;
import com.peldeto.controlflex.binding.BindingMapper;
import com.peldeto.controlflex.binding.BindingRegistry;
import com.peldeto.controlflex.binding.CustomKeyMappings;
import com.peldeto.controlflex.binding.VirtualKbmManager;
import com.peldeto.controlflex.compat.MCCompat;
import com.peldeto.controlflex.config.TemplateManager;
import com.peldeto.controlflex.gui.DegradedEntry;
import com.peldeto.controlflex.gui.radial.RadialMenuManager;
import com.peldeto.controlflex.input.CursorController;
import com.peldeto.controlflex.input.CursorRenderer;
import com.peldeto.controlflex.input.InputInjectorImpl;
import com.peldeto.controlflex.input.InputPoller;
import com.peldeto.controlflex.input.MouseStickHandler;
import com.peldeto.controlflex.input.VehicleInputMode;
import com.peldeto.controlflex.input.VehicleInputResolver;
import com.peldeto.controlflex.keyboard.OnScreenKeyboardSession;
import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.platform.client.forge.DegradedHotkey;
import com.peldeto.controlflex.platform.services.IClientLifecycle.ClientTickPhase;
import com.peldeto.controlflex.runtime.MixinHealthCheck;
import com.peldeto.controlflex.util.ControlFlexLogger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;

/**
 * The mod's common client part: {@link #init()} creates the parts once and registers them with
 * the loader's lifecycle ({@link Services#LIFECYCLE}); the static getters hand them to the rest
 * of the mod and to other mods.
 */
public final class ControlFlex {

    private static InputPoller inputPoller;
    private static BindingRegistry bindingRegistry;
    private static BindingMapper bindingMapper;
    private static TemplateManager templateManager;
    private static CursorRenderer cursorRenderer;
    private static MouseStickHandler mouseStickHandler;

    private ControlFlex() {}

    /** Called once by the loader entry during client setup; a second call does nothing. */
    public static synchronized void init() {
        if (inputPoller != null) return;
        ControlFlexLogger.logInfo("ControlFlex initialising");
        // The Mixin diagnosis runs first: it decides which path serves the open-settings key.
        boolean degraded = MixinHealthCheck.run(ControlFlex.class.getClassLoader());
        templateManager = TemplateManager.load(Services.PLATFORM.getConfigDir());
        inputPoller = new InputPoller(new InputInjectorImpl());
        bindingRegistry = new BindingRegistry();
        // The loader entry fires these after init: the pad device opens at early init, the mod's
        // key bindings join the game's key table once it is ready.
        Services.LIFECYCLE.onEarlyInit(InputPoller::openDevice);
        Services.LIFECYCLE.onKeyMappingsReady(CustomKeyMappings::registerAll);
        if (degraded) {
            // The 1.12 Forge bus hotkey opens the health screen.
            DegradedHotkey.install();
        } else {
            Services.LIFECYCLE.registerClientTick(phase -> {
                if (phase == ClientTickPhase.END) openSettingsOnKey();
            });
        }
        // The mod's entry on the game's Controls screen, added whenever that screen opens.
        DegradedEntry.installUi();
        // The binding engine builds its own CursorController (from the settings above); that one is
        // the one getCursorController hands out.
        bindingMapper = new BindingMapper(bindingRegistry, inputPoller, new VirtualKbmManager(bindingRegistry));
        cursorRenderer = new CursorRenderer();
        mouseStickHandler = new MouseStickHandler(inputPoller, templateManager);
        // The controller is polled at the start of each client tick, so everything that runs
        // in the tick reads the same state. The engine holds the game's key bindings through the
        // mixins (KeyMappingAccess is a duck mixin), so in a degraded start its tick work stays
        // out: the pad does nothing, keyboard and mouse keep working.
        Services.LIFECYCLE.registerClientTick(phase -> {
            if (phase == ClientTickPhase.START && !degraded) {
                inputPoller.poll();
                mouseStickHandler.tick();
                // The engine turns the polled state into actions before the game's own tick
                // reads its key bindings.
                bindingMapper.onClientTickStart();
                bindingMapper.onClientTick();
                applyToggleSprint();
            }
        });
        // The on-screen keyboard is drawn over the screen it shows on.
        Services.SCREEN.registerPostScreenRender(
                (screen, graphics, mouseX, mouseY, partialTick) -> OnScreenKeyboardSession.render(screen));
        // The radial menu reads the pad after the tick's input work, so a use ends only once
        // the binding engine has seen its button let go.
        Services.LIFECYCLE.registerClientTick(phase -> {
            if (phase == ClientTickPhase.END) {
                RadialMenuManager.getInstance().tick(inputPoller.getControllerState());
            }
        });
    }

    /** The toggle-sprint latch last applied to the game's sprint key. */
    private static boolean sprintLatchApplied;

    /**
     * Toggle sprint: the engine's latch holds the game's sprint key, as a held sprint button
     * would, and lets it go when the latch clears (toggle sneak has its own movement hook). A
     * screen lets every key binding go, so a latch still on is held again once it closes.
     */
    private static void applyToggleSprint() {
        boolean latched = bindingMapper.isToggleSprintActive() && MCCompat.getScreen(Minecraft.func_71410_x()) == null;
        if (latched != sprintLatchApplied) {
            sprintLatchApplied = latched;
            bindingMapper.getActionDispatcher().activateAction("sprint", latched);
        }
    }

    /**
     * Healthy start: in game with no screen open, a press of the open-settings key opens the entry
     * screen (the settings), as DegradedHotkey does in a degraded start.
     */
    private static void openSettingsOnKey() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71441_e == null || mc.field_71439_g == null || MCCompat.getScreen(mc) != null) return;
        KeyBinding open = bindingMapper.getActionDispatcher().keyMappingOf("controlflex:key.controlflex.open_settings");
        if (open != null && open.func_151468_f()) {
            mc.func_147108_a(DegradedEntry.openEntryScreen(null));
        }
    }

    public static InputPoller getInputPoller() {
        return inputPoller;
    }

    /** The controller bindings per layer, with the active layer. */
    public static BindingRegistry getBindingRegistry() {
        return bindingRegistry;
    }

    /** The client settings, read from the config folder at init. */
    public static TemplateManager getTemplateManager() {
        return templateManager;
    }

    /** The controller-to-action engine. */
    public static BindingMapper getBindingMapper() {
        return bindingMapper;
    }

    public static CursorController getCursorController() {
        return bindingMapper == null ? null : bindingMapper.getCursorController();
    }

    public static CursorRenderer getCursorRenderer() {
        return cursorRenderer;
    }

    public static MouseStickHandler getMouseStickHandler() {
        return mouseStickHandler;
    }

    /**
     * The analog channel switch: analog move bindings drive movement by the stick's deflection.
     * While the player rides a vehicle that the compat data names, the vehicle's input decides
     * (ANALOG for vehicles that steer by degree, DIGITAL for move keys); otherwise the
     * "analog.channel" client setting does.
     */
    public static boolean isAnalogChannelEnabled() {
        VehicleInputMode vehicle = VehicleInputResolver.resolve(Minecraft.func_71410_x().field_71439_g);
        if (vehicle != null) return vehicle == VehicleInputMode.ANALOG;
        return templateManager != null && templateManager.getBoolean("analog.channel", false);
    }

    /** The injection API for other mods and scripts: input given here reads like a pad's. */
    public static IInputInjector getInputInjector() {
        return inputPoller == null ? null : inputPoller.getInjector();
    }
}
