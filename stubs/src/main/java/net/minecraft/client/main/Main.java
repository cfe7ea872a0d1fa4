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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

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
    public static synchronized void run(List<String> script, PrintStream out) throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        if (mods == null) {
            mods = new StandInLoader(loader);
            mods.loadMods();
            mods.clientSetup();
            mods.reloadResources();
            out.println("loaded mods: " + mods.mods().stream().map(m -> m.getClass().getName()).collect(Collectors.joining(", ")));
        }
        // Stand-in option -Dlaunch.jei=true (JEI) or =legacy (its 1.7.10 fork): the item list is
        // loaded as the option asks at each run, so a test can switch it in its JVM's one game.
        String jei = System.getProperty("launch.jei", "");
        mezz.jei.JustEnoughItems.load("true".equals(jei));
        astryxion.nei.NearlyEnoughItems.load("legacy".equals(jei));
        // Stand-in option -Dlaunch.nei=true: NEI (for the oldest game), loaded the same way.
        codechicken.nei.LayoutManager.load(Boolean.getBoolean("launch.nei"));
        new ControllerScript(loader, out).play(script);
    }

    /** One client tick and one frame, as the game runs them. */
    public static void tick() {
        // The 1.12-era Forge bus gets the same client tick, START before and END after.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        // Inside the tick the game ticks the open screen.
        if (Minecraft.getInstance().getScreen() != null) Minecraft.getInstance().getScreen().tick();
        // The game reacts to its key bindings (no screen open), then ticks the player, whose
        // movement input reads the movement keys.
        Minecraft.getInstance().func_184117_aA();
        if (Minecraft.getInstance().field_71439_g != null) Minecraft.getInstance().field_71439_g.func_70636_d();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // The frame follows its tick at once, so none of the next tick has passed.
        DeltaTracker frame = new DeltaTracker(0f);
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(frame));
        GuiGraphics graphics = new GuiGraphics();
        Minecraft mc = Minecraft.getInstance();
        mc.field_71466_p.drawn().clear();
        // The HUD draws the chat log on every frame, under any screen.
        mc.field_71456_v.func_146158_b().func_146230_a(0);
        Screen screen = mc.getScreen();
        if (screen == null) {
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(VanillaGuiLayers.HOTBAR, graphics, frame));
        } else {
            // The game's renderer draws the open screen at the cursor, in the screen's GUI pixels.
            mc.field_71460_t.func_181560_a(0f, System.nanoTime());
        }
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(frame));
    }

    /** The open screen's buttons (1.12 names), widgets (current names) and drawn text, on one line. */
    public static String widgets() {
        Screen screen = Minecraft.getInstance().getScreen();
        if (screen == null) return "no screen";
        StringBuilder line = new StringBuilder(screen.toString()).append(": buttons=[");
        if (screen instanceof net.minecraft.client.gui.GuiScreen gui) {
            line.append(gui.buttons().stream().map(b -> b.field_146126_j).collect(Collectors.joining(", ")));
        }
        line.append("] widgets=[");
        line.append(screen.children().stream().map(c -> c instanceof net.minecraft.client.gui.components.AbstractWidget w
                ? c.getClass().getSimpleName() + " '" + w.getMessage().getString() + "' at " + w.getX() + "," + w.getY()
                : c.getClass().getSimpleName()).collect(Collectors.joining(", ")));
        line.append("] text=[").append(String.join(" | ", Minecraft.getInstance().field_71466_p.drawn()));
        return line.append("]").toString();
    }

    /** What the game sees now, on one line. */
    public static String describe() {
        Minecraft mc = Minecraft.getInstance();
        String held = KeyMapping.all().stream().filter(KeyMapping::isDown).map(KeyMapping::getName)
                .collect(Collectors.joining(","));
        return "screen=" + (mc.getScreen() == null ? "none" : mc.getScreen())
                // The 1.12 screens' own Shift test, as the open screen sees it.
                + (mc.getScreen() != null && net.minecraft.client.gui.GuiScreen.func_146272_n() ? " shift" : "")
                + " held=[" + held + "]"
                + " cursor=" + (int) mc.mouseHandler.xpos() + "," + (int) mc.mouseHandler.ypos()
                + (mc.field_71439_g == null ? "" : " look=" + Math.round(mc.field_71439_g.field_70177_z)
                        + "," + Math.round(mc.field_71439_g.field_70125_A) + player(mc.field_71439_g))
                + chat(mc);
    }

    /** The player's movement and actions, as the game applied them this tick. */
    private static String player(net.minecraft.client.entity.EntityPlayerSP p) {
        net.minecraft.util.MovementInput in = p.field_71158_b;
        return " move=" + in.field_192832_b + "," + in.field_78902_a
                + (in.field_78901_c ? " jump" : "") + (p.func_70093_af() ? " sneak" : "")
                + (p.func_70051_ag() ? " sprint" : "") + (p.swimmingUp ? " swim-up" : "")
                + (p.func_184587_cr() ? " using" : "")
                + " slot=" + p.field_71071_by.field_70461_c
                + " attacks=" + p.attacks + " uses=" + p.uses + " drops=" + p.drops;
    }

    /** The chat log's lines, oldest first, and its layout (bottom@scale+scroll), once there are any or the chat is open. */
    private static String chat(Minecraft mc) {
        List<String> lines = mc.field_71456_v.func_146158_b().lines();
        boolean open = mc.field_71462_r instanceof net.minecraft.client.gui.GuiChat;
        return lines.isEmpty() && !open ? "" : " chat=[" + String.join(" | ", lines) + "] chatLayout="
                + mc.field_71456_v.func_146158_b().layout();
    }
}
