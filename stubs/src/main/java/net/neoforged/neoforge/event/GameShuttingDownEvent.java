package net.neoforged.neoforge.event;

import net.neoforged.bus.api.Event;

/** Stand-in for the loader's shutdown event. */
public class GameShuttingDownEvent extends Event {
}
