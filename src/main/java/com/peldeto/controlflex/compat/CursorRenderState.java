/*
 * Records per screen whether the cursor should be drawn; a null screen or one with no entry counts
 * as visible. Weak keys let an entry disappear once its screen is no longer strongly reachable.
 */
package com.peldeto.controlflex.compat;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.gui.GuiScreen;

public final class CursorRenderState {

    private static final Map<GuiScreen, Boolean> VISIBILITY =
            Collections.synchronizedMap(new WeakHashMap<GuiScreen, Boolean>());

    private CursorRenderState() {}

    public static void set(GuiScreen screen, boolean visible) {
        if (screen == null) return;
        VISIBILITY.put(screen, Boolean.valueOf(visible));
    }

    public static boolean isVisible(GuiScreen screen) {
        if (screen == null) return true;
        Boolean visible = VISIBILITY.get(screen);
        return visible == null || visible.booleanValue();
    }
}
