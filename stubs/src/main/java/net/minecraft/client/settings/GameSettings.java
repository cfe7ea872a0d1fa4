package net.minecraft.client.settings;

/**
 * Stand-in for the game's options under the 1.12-era names: the game's own key bindings (GLFW
 * codes). Only the bindings are kept; nothing is saved.
 */
public class GameSettings {
    public final KeyBinding field_74351_w = new KeyBinding("key.forward", 87, "key.categories.movement");
    public final KeyBinding field_74370_x = new KeyBinding("key.left", 65, "key.categories.movement");
    public final KeyBinding field_74368_y = new KeyBinding("key.back", 83, "key.categories.movement");
    public final KeyBinding field_74366_z = new KeyBinding("key.right", 68, "key.categories.movement");
    public final KeyBinding field_74314_A = new KeyBinding("key.jump", 32, "key.categories.movement");
    public final KeyBinding field_74311_E = new KeyBinding("key.sneak", 340, "key.categories.movement");
    public final KeyBinding field_151444_V = new KeyBinding("key.sprint", 341, "key.categories.movement");
    public final KeyBinding field_151445_Q = new KeyBinding("key.inventory", 69, "key.categories.inventory");
    public final KeyBinding field_74312_F = new KeyBinding("key.attack", 0x10000, "key.categories.gameplay");
    public final KeyBinding field_74313_G = new KeyBinding("key.use", 0x10001, "key.categories.gameplay");
    public final KeyBinding field_74316_C = new KeyBinding("key.drop", 81, "key.categories.gameplay");
    public final KeyBinding field_74310_D = new KeyBinding("key.chat", 84, "key.categories.multiplayer");
    public final KeyBinding[] field_151456_ac = new KeyBinding[9];
    /** 1.12 name pauseOnLostFocus: the game pauses when its window loses focus. */
    public boolean field_82881_y = true;

    public GameSettings() {
        for (int i = 0; i < 9; i++) {
            field_151456_ac[i] = new KeyBinding("key.hotbar." + (i + 1), 49 + i, "key.categories.inventory");
        }
    }

    /** 1.12 isKeyDown(KeyBinding): whether the binding's key is held. */
    public static boolean func_100015_a(KeyBinding key) {
        return key.func_151470_d();
    }

    /**
     * 1.12 getKeyDisplayString: a key code's label, a mouse button (negative code) by number,
     * a key by LWJGL2's name for it.
     */
    public static String func_74298_c(int keyCode) {
        return keyCode < 0 ? "Button " + (keyCode + 101) : org.lwjgl.input.Keyboard.getKeyName(keyCode);
    }
}
