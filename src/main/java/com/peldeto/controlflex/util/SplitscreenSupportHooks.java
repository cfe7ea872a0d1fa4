package com.peldeto.controlflex.util;

import net.minecraft.client.Minecraft;

/**
 * Per-tick upkeep for {@link SplitscreenSupport}: the game pauses (opens its pause menu) when its
 * window loses focus, and in splitscreen every instance but one is always out of focus, so each
 * tick turns that off again (the options screen may have turned it back on).
 */
public final class SplitscreenSupportHooks {

    private SplitscreenSupportHooks() {}

    public static void tick(Minecraft mc) {
        if (!SplitscreenSupport.enabled()) return;
        // 1.12 name pauseOnLostFocus.
        mc.field_71474_y.field_82881_y = false;
    }
}
