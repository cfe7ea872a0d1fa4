package net.minecraftforge.common;

import net.minecraftforge.fml.common.eventhandler.EventBus;

/**
 * Stand-in for the 1.12-era Forge's main class: only its game event bus, on which the launcher
 * posts the client tick beside NeoForge's.
 */
public final class MinecraftForge {

    public static final EventBus EVENT_BUS = new EventBus();

    private MinecraftForge() {}
}
