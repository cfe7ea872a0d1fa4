package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's screen under its current name. The 1.12-era GuiScreen extends it, so a
 * screen is one object whichever name reads it. It keeps size and key handling; nothing is drawn.
 */
public class Screen {

    public Minecraft minecraft;
    public int width;
    public int height;
    /** Widgets and other elements that take input, in order. */
    private final List<GuiEventListener> children = new ArrayList<>();

    /** Called by the client when the screen is shown or resized; posts the loader's init event. */
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        children.clear();
        init();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    public List<GuiEventListener> children() { return children; }

    /** The first child that takes the click handles it. */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        MouseButtonEvent event = new MouseButtonEvent(mouseX, mouseY, new MouseButtonInfo(button, 0));
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.mouseClicked(event, false)) return true;
        }
        return false;
    }

    /** Once per client tick while the screen is shown. */
    public void tick() {}

    /** Builds the screen's widgets. */
    protected void init() {}

    /** Called when another screen replaces this one. */
    public void removed() {}

    /** Escape closes the screen, as in the game; other keys are not handled. */
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == 256 && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean keyReleased(KeyEvent event) { return false; }

    public boolean shouldCloseOnEsc() { return true; }

    /** Whether a shift key is held on the keyboard (LWJGL2 codes 42 and 54). */
    public static boolean hasShiftDown() {
        return org.lwjgl.input.Keyboard.isKeyDown(42) || org.lwjgl.input.Keyboard.isKeyDown(54);
    }

    public void onClose() { Minecraft.getInstance().setScreen(null); }

    /**
     * Draws the widgets among the children (the stand-in's draw context draws nothing), then
     * posts the loader's after-render event.
     */
    public void render(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child instanceof AbstractWidget widget) widget.render(graphics, mouseX, mouseY, partialTick);
        }
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(this, graphics, mouseX, mouseY, partialTick));
    }

    @Override
    public String toString() { return getClass().getSimpleName(); }
}
