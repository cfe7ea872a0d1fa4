package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.extensions.IKeyMappingExtension;
import net.neoforged.neoforge.client.settings.KeyModifier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's key binding under its current name: a name, a bound key, a held flag
 * and a click count. The 1.12-era class extends it, so both names share one state.
 */
public class KeyMapping implements IKeyMappingExtension {

    /** Every mapping by name, in creation order, as the game keeps them. */
    protected static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    protected final String name;
    protected InputConstants.Key key;
    protected final InputConstants.Key defaultKey;
    protected KeyModifier modifier = KeyModifier.NONE;
    protected boolean isDown;
    protected int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.key = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        this.defaultKey = this.key;
        ALL.put(name, this);
    }

    public String getName() { return name; }
    public InputConstants.Key getKey() { return key; }
    public void setKey(InputConstants.Key key) { this.key = key; }
    public boolean isDown() { return isDown; }
    public void setDown(boolean down) { this.isDown = down; }

    /** Takes one pending click, as the game's consumeClick does. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }


    /** Sets the held state of every mapping bound to the key. */
    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : matching(key)) m.setDown(down);
    }

    /** Adds a click to every mapping bound to the key. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping m : matching(key)) m.clickCount++;
    }

    /** Lets go of every mapping and drops its pending clicks (1.12 KeyBinding.unPressAllKeys). */
    public static void releaseAll() {
        for (KeyMapping m : ALL.values()) {
            m.isDown = false;
            m.clickCount = 0;
        }
    }

    public static List<KeyMapping> all() { return new ArrayList<>(ALL.values()); }

    private static List<KeyMapping> matching(InputConstants.Key key) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping m : ALL.values()) if (m.key.equals(key)) out.add(m);
        return out;
    }

    @Override public KeyModifier getKeyModifier() { return modifier; }

    @Override
    public void setKeyModifierAndCode(KeyModifier modifier, InputConstants.Key key) {
        this.modifier = modifier;
        this.key = key;
    }

    @Override
    public void setToDefault() {
        this.modifier = KeyModifier.NONE;
        this.key = defaultKey;
    }
}
