package net.neoforged.neoforge.client.settings;

import com.mojang.blaze3d.platform.InputConstants;

/** Stand-in for the loader's key modifiers, told apart by the GLFW codes of the modifier keys. */
public enum KeyModifier {
    CONTROL(341, 345), SHIFT(340, 344), ALT(342, 346), NONE();

    private final int[] codes;

    KeyModifier(int... codes) { this.codes = codes; }

    /** The modifier that the key itself is, or NONE. */
    public static KeyModifier getKeyModifier(InputConstants.Key key) {
        for (KeyModifier m : values()) for (int c : m.codes) if (key != null && key.getValue() == c) return m;
        return NONE;
    }

    public static boolean isKeyCodeModifier(InputConstants.Key key) { return getKeyModifier(key) != NONE; }
}
