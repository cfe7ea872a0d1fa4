package net.minecraft.client.settings;

import net.minecraft.client.KeyMapping;

/**
 * Stand-in for the game's key binding under its 1.12-era name. It extends the current-name
 * {@link KeyMapping}, so both names share one binding: key, held state and click count.
 * Key codes are GLFW codes, as the current game has them.
 */
public class KeyBinding extends KeyMapping {

    public KeyBinding(String description, int keyCode, String category) {
        super(description, keyCode, category);
    }

    /** 1.12 isKeyDown. */
    public boolean func_151470_d() { return isDown(); }

    /** 1.12 isPressed: takes one pending click. */
    public boolean func_151468_f() { return consumeClick(); }

    /** 1.12 getKeyDescription. */
    public String func_151464_g() { return getName(); }

    /** 1.12 getKeyCode. */
    public int func_151463_i() { return getKey().getValue(); }

    /** 1.12 setKeyBindState: the held state of every binding on the key code. */
    public static void func_74510_a(int keyCode, boolean pressed) {
        set(com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.getOrCreate(keyCode), pressed);
    }

    /** 1.12 onTick: one press (click) for every binding on the key code. */
    public static void func_74507_a(int keyCode) {
        click(com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.getOrCreate(keyCode));
    }
}
