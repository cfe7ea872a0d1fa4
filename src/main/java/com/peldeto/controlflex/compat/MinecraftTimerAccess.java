package com.peldeto.controlflex.compat;

import net.minecraft.util.Timer;

/**
 * Mixin-implemented accessor to Minecraft's timer.
 */
public interface MinecraftTimerAccess {

    /**
     * The prefix keeps this accessor from clashing with members of the class it is mixed into.
     */
    Timer controlflex$getTimer();
}
