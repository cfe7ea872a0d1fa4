package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Stand-in for the loader's client tick events. */
public abstract class ClientTickEvent extends Event {
    public static class Pre extends ClientTickEvent {}
    public static class Post extends ClientTickEvent {}
}
