package net.neoforged.neoforge.client.event;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Stand-in for the loader's raw input events. */
public abstract class InputEvent extends Event {

    /** A key went down (1), up (0) or repeated (2). */
    public static class Key extends InputEvent {
        private final KeyEvent key;
        private final int action;

        public Key(KeyEvent key, int action) { this.key = key; this.action = action; }

        public KeyEvent getKeyEvent() { return key; }
        public int getAction() { return action; }
    }

    /** A mouse button, before the game handles it; cancelling stops the game. */
    public static class MouseButtonPre extends InputEvent implements ICancellableEvent {
        private final MouseButtonInfo info;
        private final int action;

        public MouseButtonPre(MouseButtonInfo info, int action) { this.info = info; this.action = action; }

        public MouseButtonInfo getInfo() { return info; }
        public int getAction() { return action; }
    }

    /** A scroll of the wheel; cancelling stops the game's own handling. */
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaY) { this.scrollDeltaY = scrollDeltaY; }

        public double getScrollDeltaY() { return scrollDeltaY; }
    }
}
