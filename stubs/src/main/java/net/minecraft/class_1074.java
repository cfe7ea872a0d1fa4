package net.minecraft;

import net.minecraft.client.resources.I18n;

/** Stand-in for the game's translation lookup under its Fabric intermediary name. */
public final class class_1074 {
    private class_1074() {}

    /** Fabric name of I18n.get / format: the same lookup as the 1.12 name. */
    public static String method_4662(String key, Object... args) { return I18n.func_135052_a(key, args); }
}
