package net.minecraft.client.main;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Plays a controller script, one command a line ('#' starts a comment):
 * <pre>
 *   press NAME / release NAME   a button, by the names of the mod's IInputInjector
 *   axis NAME VALUE             an axis (-1..1, triggers 0..1)
 *   clear                       releases everything
 *   tick [N]                    runs N client ticks (default 1), printing each
 *   open SCREEN                 what the game itself would open: pause, or none
 * </pre>
 * Controller input reaches the mod only through its own injector, as another mod's would.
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
                default -> throw new IllegalArgumentException("unknown script command: " + line);
            }
        }
    }

    public int ticks() {
        return tickCount;
    }

    private static Screen screenNamed(String name) {
        return switch (name) {
            case "none" -> null;
            case "pause" -> new PauseScreen(true);
            default -> throw new IllegalArgumentException("no such screen: " + name);
        };
    }
}
