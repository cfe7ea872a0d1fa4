package com.peldeto.controlflex.compat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;

/**
 * The few game reads the shared code makes through one place, so a game version that names them
 * differently changes only this class.
 */
public final class MCCompat {

    private MCCompat() {}

    /** The screen on display, or null in game. */
    public static GuiScreen getScreen(Minecraft mc) {
        return mc.field_71462_r;
    }

    /**
     * Whether water and lava push the player about. Later games ask the player this directly
     * (a flying player is not affected); this game has no such query, so the flying flag of the
     * player's abilities answers it.
     */
    public static boolean isAffectedByFluids(EntityPlayerSP player) {
        return !player.field_71075_bZ.field_75100_b;
    }

    /**
     * How far the current frame lies between two ticks (0..1), for smooth drawing: the value the
     * game's tick timer holds, read through the accessor the mixin adds to Minecraft (the timer
     * field is private).
     */
    public static float partialTicks(Minecraft mc) {
        return ((MinecraftTimerAccess) mc).controlflex$getTimer().field_194147_b;
    }
}
