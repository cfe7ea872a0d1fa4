package net.minecraft.client.main;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.loading.StandInLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the game's main: it loads the mods through {@link StandInLoader}, then plays a
 * controller script (see {@link ControllerScript}) tick by tick. Each tick posts the client tick,
 * frame and HUD events a real client posts, and prints what the game then sees.
 */
public final class Main {

    private Main() {}

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: Main <controller script>");
            System.exit(2);
        }
        run(Files.readAllLines(Path.of(args[0])), System.out);
    }

    /** The game's one start in this process: the mods are loaded once, as in a real client. */
    private static StandInLoader mods;

    /** Starts the game (once per process) and plays the script's lines on it. */
    public static synchronized ControllerScript run(List<String> script, PrintStream out) throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        if (mods == null) {
            mods = new StandInLoader(loader);
            mods.loadMods();
            mods.clientSetup();
            mods.reloadResources();
            out.println("loaded mods: " + mods.mods().stream().map(m -> m.getClass().getName()).collect(Collectors.joining(", ")));
        }
        ControllerScript player = new ControllerScript(loader, out);
        player.play(script);
        return player;
    }

    /** One client tick and one frame, as the game runs them. */
    public static void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        DeltaTracker frame = new DeltaTracker(1f, 0f);
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(frame));
        GuiGraphics graphics = new GuiGraphics();
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.getScreen();
        if (screen == null) {
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(VanillaGuiLayers.HOTBAR, graphics, frame));
        } else {
            screen.render(graphics, (int) mc.mouseHandler.xpos, (int) mc.mouseHandler.ypos, 0f);
        }
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(frame));
    }

    /** What the game sees now, on one line. */
    public static String describe() {
        Minecraft mc = Minecraft.getInstance();
        String held = KeyMapping.all().stream().filter(KeyMapping::isDown).map(KeyMapping::getName)
                .collect(Collectors.joining(","));
        return "screen=" + (mc.getScreen() == null ? "none" : mc.getScreen())
                + " held=[" + held + "]"
                + " cursor=" + (int) mc.mouseHandler.xpos + "," + (int) mc.mouseHandler.ypos;
    }
}
