package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

import java.util.List;

/** Stand-in for the loader's screen events. */
public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    /** Screen init; widgets added here become the screen's children. */
    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) { super(screen); }

        /**
         * This adds the widget only to the children list; the real event's add also registers it
         * for rendering and narration.
         */
        public void addListener(GuiEventListener listener) { getScreen().children().add(listener); }

        public List<GuiEventListener> getListenersList() { return getScreen().children(); }

        public static class Post extends Init { public Post(Screen s) { super(s); } }
    }

    /** After the screen drew. */
    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics guiGraphics;
        private final int mouseX;
        private final int mouseY;
        private final float partialTick;

        protected Render(Screen s, GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            super(s);
            this.guiGraphics = g;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.partialTick = partialTick;
        }

        public GuiGraphics getGuiGraphics() { return guiGraphics; }
        public int getMouseX() { return mouseX; }
        public int getMouseY() { return mouseY; }
        public float getPartialTick() { return partialTick; }

        public static class Post extends Render {
            public Post(Screen s, GuiGraphics g, int x, int y, float pt) { super(s, g, x, y, pt); }
        }
    }

    /** A mouse press on the screen, before the screen handles it. */
    public abstract static class MouseButtonPressed extends ScreenEvent {
        private final double mouseX;
        private final double mouseY;
        private final int button;

        protected MouseButtonPressed(Screen s, double mouseX, double mouseY, int button) {
            super(s);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.button = button;
        }

        public double getMouseX() { return mouseX; }
        public double getMouseY() { return mouseY; }
        public int getButton() { return button; }

        public static class Pre extends MouseButtonPressed implements ICancellableEvent {
            public Pre(Screen s, double x, double y, int b) { super(s, x, y, b); }
        }
    }

    /** A key on a screen: Pre before the screen, Post after it; cancelling stops the chain. */
    public abstract static class KeyInput extends ScreenEvent implements ICancellableEvent {
        /**
         * The key, pressed and post arguments are ignored and none can be read back, where the
         * real events expose the key's codes and modifiers; Pre and Post are told apart only by a
         * flag here, not by nested classes.
         */
        public KeyInput(Screen s, KeyEvent key, boolean pressed, boolean post) { super(s); }
    }

    public static class KeyPressed extends KeyInput {
        public KeyPressed(Screen s, KeyEvent key, boolean post) { super(s, key, true, post); }
    }

    public static class KeyReleased extends KeyInput {
        public KeyReleased(Screen s, KeyEvent key, boolean post) { super(s, key, false, post); }
    }

    /** A typed character on a screen; cancelling stops the chain. */
    public static class CharacterTyped extends ScreenEvent implements ICancellableEvent {
        public CharacterTyped(Screen s, CharacterEvent character, boolean post) { super(s); }
    }
}
