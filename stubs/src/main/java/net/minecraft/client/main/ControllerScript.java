package net.minecraft.client.main;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiChat;
import net.minecraft.client.gui.GuiControls;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.input.Controllers;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * The stand-in game's script player: in place of a player at a real controller and keyboard, it
 * plays a controller script, one command a line ('#' starts a comment):
 * <pre>
 *   press NAME / release NAME   a button, by the names of the mod's IInputInjector
 *   axis NAME VALUE             an axis (-1..1, triggers 0..1)
 *   clear                       releases everything
 *   tick [N]                    runs N client ticks (default 1), printing each
 *   open SCREEN                 what the game itself would open: chat, inventory, creative,
 *                               controls, createworld, pause, or none
 *   show                        prints the open screen's buttons (the Controls screen's key
 *                               list too) and widgets
 *   click [X Y]                 a left mouse press and release at the cursor (first moved to GUI
 *                               pixel X, Y): LWJGL2 mouse events, taken by the screen's handleMouseInput
 *   pad attach / pad detach     plugs the stand-in gamepad in or out (LWJGL2's Controllers)
 *   pad button NAME on|off      a pad button: A B X Y LB RB Back Start LS RS Guide
 *   pad axis NAME VALUE         a pad axis: LX LY RX RY (-1..1), LT RT (0..1)
 *   pad pov X Y                 the pad's d-pad hat, each -1, 0 or 1
 *   key NAME [down|up]          a keyboard key (a letter, or ESCAPE) pressed and let go, or only
 *                               pressed (down) or let go (up)
 *   type TEXT                   text typed on the keyboard into the open screen
 *   button LABEL                clicks the open screen's button with that label
 *   clipboard                   prints the clipboard's text
 *   layer ACTION main|gui       the player's choice of layer for an action, as the settings set it
 *   register ID CLASS           another mod's action ID on the screens of CLASS (screen layer)
 *   unregister ID               withdraws it
 *   context open|close NAME     another mod's interactive context opened or closed
 *   context back / leave        backs out of the topmost context (prints what exitTopOverlay
 *                               returned) / drops them all
 *   onscreen CLASS              another mod's handler told when a screen of CLASS opens
 *   controller on|off           the engine's master switch
 *   capture take|let OWNER      the binding-capture lock taken or let go by OWNER
 * </pre>
 * Controller input reaches the mod only through its own injector, as another mod's would, or
 * through the gamepad device the mod reads. The last six commands are the other calls another
 * mod's code makes on the mod, made here the same way; the handlers they give print
 * {@code [script] ...} lines.
 */
public final class ControllerScript {

    private final PrintStream out;
    private final Object injector;
    private final Method pressButton;
    private final Method setAxis;
    private final Method clearAll;
    private int tickCount;

    ControllerScript(ClassLoader loader, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Class<?> api = Class.forName("com.peldeto.controlflex.api.IInputInjector", true, loader);
        this.injector = Class.forName("com.peldeto.controlflex.ControlFlex", true, loader)
                .getMethod("getInputInjector").invoke(null);
        this.pressButton = api.getMethod("pressButton", String.class, boolean.class);
        this.setAxis = api.getMethod("setAxis", String.class, float.class);
        this.clearAll = api.getMethod("clearAll");
    }

    public void play(List<String> lines) throws ReflectiveOperationException {
        for (String raw : lines) {
            String line = raw.replaceFirst("#.*", "").trim();
            if (line.isEmpty()) continue;
            String[] w = line.split("\\s+", 3);
            switch (w[0]) {
                case "press" -> pressButton.invoke(injector, w[1], true);
                case "release" -> pressButton.invoke(injector, w[1], false);
                case "axis" -> setAxis.invoke(injector, w[1], Float.parseFloat(w[2]));
                case "clear" -> clearAll.invoke(injector);
                case "tick" -> {
                    int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                    for (int i = 0; i < n; i++) {
                        Main.tick();
                        out.println("tick " + (++tickCount) + ": " + Main.describe());
                    }
                }
                case "open" -> Minecraft.getInstance().setScreen(screenNamed(w[1]));
                case "show" -> out.println(Main.widgets());
                case "click" -> click(line.split("\\s+"));
                case "pad" -> pad(line.split("\\s+"));
                case "key" -> key(w[1], w.length > 2 ? w[2] : "");
                case "button" -> button(line.substring(w[0].length()).trim());
                case "type" -> type(line.substring(w[0].length()).trim());
                case "player" -> player(line.split("\\s+"));
                case "layer" -> Class.forName("com.peldeto.controlflex.binding.ActionCandidacy", true,
                        ControllerScript.class.getClassLoader()).getMethod("chooseLayer", String.class, String.class)
                        .invoke(null, w[1], w[2]);
                case "register" -> register(w[1], w[2]);
                case "unregister" -> call(mod("compat.RegisteredActionRegistry", "getInstance"), "unregister", w[1]);
                case "context" -> {
                    switch (w[1]) {
                        case "back" -> out.println("context back: "
                                + call(mod("ControlFlex", "getBindingMapper"), "exitTopOverlay"));
                        case "leave" -> call(mod("ControlFlex", "getBindingMapper"), "exitOverlayPhase");
                        default -> call(mod("compat.InteractiveContextRegistry", "getInstance"),
                                "open".equals(w[1]) ? "push" : "remove", w[2]);
                    }
                }
                case "onscreen" -> call(mod("compat.ScreenHandlerRouter", "get"), "register", w[1],
                        (java.util.function.Consumer<String>) c -> out.println("[script] " + c + " in front"));
                case "controller" -> call(mod("ControlFlex", "getBindingMapper"), "setControllerEnabled", "on".equals(w[1]));
                case "capture" -> call(mod("ControlFlex", "getBindingMapper"),
                        "take".equals(w[1]) ? "acquireCapturingBinding" : "releaseCapturingBinding", w[2]);
                case "clipboard" -> out.println("clipboard: " + net.minecraft.client.gui.GuiScreen.func_146277_j());
                default -> throw new IllegalArgumentException("unknown script command: " + line);
            }
        }
    }

    /** The result of a static no-argument call of the mod's class (named below com.peldeto.controlflex). */
    private static Object mod(String type, String method) throws ReflectiveOperationException {
        return Class.forName("com.peldeto.controlflex." + type, true, ControllerScript.class.getClassLoader())
                .getMethod(method).invoke(null);
    }

    /** Calls the public method of that name and arity on the mod's object; what it returned. */
    private static Object call(Object target, String name, Object... args) throws ReflectiveOperationException {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(target.getClass().getName() + "." + name);
    }

    /**
     * Registers action ID on the screens of CLASS, on the screen layer, as another mod does; its
     * handler prints each event it gets to this script's output, as long as it stays registered.
     */
    private void register(String id, String screenClass) throws ReflectiveOperationException {
        Class<?> handler = Class.forName("com.peldeto.controlflex.compat.RegisteredActionDispatcher$Handler",
                true, ControllerScript.class.getClassLoader());
        Object layer = Class.forName("com.peldeto.controlflex.api.ActionLayer", true, handler.getClassLoader())
                .getField("SCREEN").get(null);
        Object printing = java.lang.reflect.Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[] {handler},
                (proxy, method, args) -> {
                    if (method.getName().equals("onEvent")) out.println("[script] " + args[0] + " " + args[1]);
                    return null;
                });
        call(mod("compat.RegisteredActionRegistry", "getInstance"), "register", id, layer, screenClass, printing);
    }

    /** LWJGL2 codes of the letter keys A to Z (the GLFW code of a letter is its character). */
    private static final int[] LWJGL2_LETTERS = {30, 48, 46, 32, 18, 33, 34, 35, 23, 36, 37, 38, 50, 49, 24, 25,
            16, 19, 31, 20, 22, 47, 17, 45, 21, 44};

    /**
     * A keyboard key (a letter, or ESCAPE) pressed and let go (only pressed with {@code down},
     * only let go with {@code up}), as the game takes it: with a screen open the screen gets the
     * LWJGL2 key events; in game the key bindings on its GLFW code are held and clicked, and let go.
     */
    private static void key(String name, String how) {
        boolean escape = name.equalsIgnoreCase("ESCAPE");
        if (!escape && !name.matches("[A-Za-z]")) throw new IllegalArgumentException("no such key: " + name);
        char letter = Character.toUpperCase(name.charAt(0));
        int glfw = escape ? 256 : letter;
        int lwjgl2 = escape ? org.lwjgl.input.Keyboard.KEY_ESCAPE : LWJGL2_LETTERS[letter - 'A'];
        boolean press = !"up".equals(how);
        boolean release = !"down".equals(how);
        Minecraft mc = Minecraft.getInstance();
        if (mc.getScreen() != null) {
            try {
                if (press) {
                    org.lwjgl.input.Keyboard.deliver(lwjgl2, escape ? 0 : Character.toLowerCase(letter), true);
                    mc.func_184118_az();
                }
                if (release) {
                    org.lwjgl.input.Keyboard.deliver(lwjgl2, false);
                    mc.func_184118_az();
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        } else {
            if (press) {
                net.minecraft.client.settings.KeyBinding.func_74510_a(glfw, true);
                net.minecraft.client.settings.KeyBinding.func_74507_a(glfw);
            }
            if (release) net.minecraft.client.settings.KeyBinding.func_74510_a(glfw, false);
        }
    }

    /**
     * Text typed on the keyboard, as the game takes it: with a screen open each character goes to
     * it as an LWJGL2 key event (a letter with its key, any other character alone, key 0), which
     * the screen types into its focused text field; in game, typed characters go nowhere.
     */
    private static void type(String text) {
        Minecraft mc = Minecraft.getInstance();
        for (char c : text.toCharArray()) {
            if (mc.getScreen() == null) return;
            char upper = Character.toUpperCase(c);
            int lwjgl2 = upper >= 'A' && upper <= 'Z' ? LWJGL2_LETTERS[upper - 'A'] : 0;
            try {
                org.lwjgl.input.Keyboard.deliver(lwjgl2, c, true);
                mc.func_184118_az();
                org.lwjgl.input.Keyboard.deliver(lwjgl2, false);
                mc.func_184118_az();
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    /** Clicks the open screen's button with the label, at its middle. */
    private static void button(String label) {
        Screen screen = Minecraft.getInstance().getScreen();
        net.minecraft.client.gui.GuiButton b = !(screen instanceof net.minecraft.client.gui.GuiScreen gui) ? null
                : gui.buttons().stream().filter(x -> label.equals(x.field_146126_j)).findFirst().orElse(null);
        if (b == null) throw new IllegalArgumentException("no button '" + label + "' on " + screen);
        click(new String[] {"click", String.valueOf(b.field_146128_h + b.field_146120_f / 2),
                String.valueOf(b.field_146129_i + b.field_146121_g / 2)});
    }

    private static void pad(String[] p) {
        switch (p[1]) {
            case "attach" -> Controllers.attach();
            case "detach" -> Controllers.detach();
            case "button" -> Controllers.setButton(p[2], "on".equals(p[3]));
            case "axis" -> Controllers.setAxis(p[2], Float.parseFloat(p[3]));
            case "pov" -> Controllers.setPov(Float.parseFloat(p[2]), Float.parseFloat(p[3]));
            default -> throw new IllegalArgumentException("unknown pad command: " + String.join(" ", p));
        }
    }

    /**
     * Moves the cursor to GUI pixel X, Y (given), then presses and lets go the left button there,
     * as the game takes a press: LWJGL2 mouse events that the open screen handles.
     */
    private static void click(String[] p) {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.getScreen();
        if (p.length == 3 && screen != null) {
            int x = Integer.parseInt(p[1]) * mc.field_71443_c / screen.width;
            int y = Integer.parseInt(p[2]) * mc.field_71440_d / screen.height;
            org.lwjgl.input.Mouse.setCursorPosition(x, mc.field_71440_d - 1 - y);
        }
        try {
            org.lwjgl.input.Mouse.deliverButton(0, true);
            mc.func_184124_aB();
            org.lwjgl.input.Mouse.deliverButton(0, false);
            mc.func_184124_aB();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * The player's surroundings, as the world would set them: {@code player fluid water|lava H}
     * (standing in a fluid H blocks above the feet), {@code player fluid none},
     * {@code player ride CLASS} (riding an entity of that class), {@code player ride none},
     * {@code player hold ID [NAME]} (the item in the hand; an item the game does not know yet is
     * registered under ID with the display name NAME) and {@code player hold none}.
     */
    private static void player(String[] p) throws ReflectiveOperationException {
        net.minecraft.client.entity.EntityPlayerSP player = Minecraft.getInstance().field_71439_g;
        net.minecraft.entity.player.InventoryPlayer inventory = player.field_71071_by;
        if ("hold".equals(p[1]) && !"none".equals(p[2])) {
            net.minecraft.item.Item item = net.minecraft.item.Item.func_111206_d(p[2]);
            if (item == null) {
                String name = p.length > 3 ? String.join(" ", java.util.Arrays.copyOfRange(p, 3, p.length)) : p[2];
                item = new net.minecraft.item.Item().setRegistryName(p[2]).func_77655_b(name);
            }
            inventory.field_70462_a.set(inventory.field_70461_c, new net.minecraft.item.ItemStack(item));
            return;
        }
        switch (p[1] + " " + p[2]) {
            case "hold none" -> inventory.field_70462_a.set(inventory.field_70461_c, net.minecraft.item.ItemStack.field_190927_a);
            case "fluid water" -> player.setFluid(net.neoforged.neoforge.fluids.FluidType.WATER, Double.parseDouble(p[3]));
            case "fluid lava" -> player.setFluid(net.neoforged.neoforge.fluids.FluidType.LAVA, Double.parseDouble(p[3]));
            case "fluid none" -> player.setFluid(null, 0);
            case "ride none" -> player.field_184239_as = null;
            default -> player.field_184239_as = (net.minecraft.entity.Entity) Class.forName(p[2], true,
                    ControllerScript.class.getClassLoader()).getConstructor().newInstance();
        }
    }

    private static Screen screenNamed(String name) {
        return switch (name) {
            case "none" -> null;
            case "pause" -> new PauseScreen(true);
            case "chat" -> new GuiChat();
            case "inventory" -> new GuiInventory(Minecraft.getInstance().field_71439_g);
            case "creative" -> new GuiContainerCreative(Minecraft.getInstance().field_71439_g);
            case "controls" -> new GuiControls(null, Minecraft.getInstance().field_71474_y);
            case "createworld" -> new net.minecraft.client.gui.GuiCreateWorld();
            default -> throw new IllegalArgumentException("no such screen: " + name);
        };
    }
}
