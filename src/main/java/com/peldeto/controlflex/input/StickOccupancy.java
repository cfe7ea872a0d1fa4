package com.peldeto.controlflex.input;

/**
 * What a stick's mode ({@code ModCompatConfig.StickModeEntry.behavior}) takes from the bindings.
 * VIRTUAL_MOUSE and RADIAL_PATH drive the cursor with the stick itself, so the stick neither
 * fires its direction bindings nor feeds the cursor-navigation axes. DISABLED only switches the
 * stick's cursor use off: its directions still fire bindings, but it does not navigate the cursor.
 * No mode (null) leaves the stick to the bindings entirely.
 */
public final class StickOccupancy {

    private StickOccupancy() {}

    /** Whether the mode takes the stick's direction bits away from the bindings. */
    public static boolean occupies(String behavior) {
        return "VIRTUAL_MOUSE".equals(behavior) || "RADIAL_PATH".equals(behavior);
    }

    /** Whether the stick's cursor-navigation bindings still move the cursor under this mode. */
    public static boolean keepsNaviAxis(String behavior) {
        return !occupies(behavior) && !"DISABLED".equals(behavior);
    }

    /** Whether the navigation axes are worth reading at all: some side still feeds them. */
    public static boolean anySideKeepsNaviAxis(String leftBehavior, String rightBehavior) {
        return keepsNaviAxis(leftBehavior) || keepsNaviAxis(rightBehavior);
    }
}
