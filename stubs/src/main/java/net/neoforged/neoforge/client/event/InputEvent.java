package net.neoforged.neoforge.client.event;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Stand-in for the loader's raw input events. */
public abstract class InputEvent extends Event {

    /** A key went down (1), up (0) or repeated (2). */
    public static class Key extends InputEvent {
        public Key(KeyEvent key, int action) {}
    }

    /** A mouse button, before the game handles it; cancelling stops the game. */
    public static class MouseButtonPre extends InputEvent implements ICancellableEvent {
        public MouseButtonPre(MouseButtonInfo info, int action) {}
    }

    /** A scroll of the wheel; cancelling stops the game's own handling. */
    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        public MouseScrollingEvent(double scrollDeltaY) {}
    }
}
