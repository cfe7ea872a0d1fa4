package net.minecraft.client.gui;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's controls screen under its 1.12-era name: the key list (a button for
 * each of the game's key bindings, labelled with its key; a press on one makes the binding wait
 * for its new key) and the Done button (id 200) that returns to the screen it was opened from.
 * The list shows the rows that fit above the Done button; the stand-in does not scroll it.
 */
public class GuiControls extends GuiScreen {
    private final GuiScreen parentScreen;
    /** 1.12 name buttonId: the key binding waiting for its new key, null when none is. */
    public KeyBinding field_146491_f;
    /** The listed bindings, in the order the game keeps them; a binding's button id is its index here. */
    private final List<KeyBinding> keys = new ArrayList<>();

    public GuiControls(GuiScreen parent, GameSettings settings) {
        this.parentScreen = parent;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.add(new GuiButton(200, field_146294_l / 2 - 155 + 160, field_146295_m - 29, 150, 20,
                I18n.func_135052_a("gui.done")));
        keys.clear();
        for (KeyMapping mapping : KeyMapping.all()) {
            if (!(mapping instanceof KeyBinding key)) continue;
            // The list's rows, 20 px each from y 63 to 32 px above the bottom, as the game's list.
            GuiButton button = new GuiButton(keys.size(), field_146294_l / 2 + 12, 63 + 20 * keys.size(), 75, 20, label(key));
            button.field_146125_m = button.field_146129_i + 20 <= field_146295_m - 32;
            keys.add(key);
            field_146292_n.add(button);
        }
    }

    /** 1.12 drawScreen: each key button shows its binding's key as it is now, the waiting one as "> KEY <". */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        for (GuiButton button : field_146292_n) {
            if (button.field_146127_k >= keys.size()) continue;
            KeyBinding key = keys.get(button.field_146127_k);
            button.field_146126_j = key == field_146491_f ? "> " + label(key) + " <" : label(key);
        }
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 200) field_146297_k.func_147108_a(parentScreen);
        else field_146491_f = keys.get(button.field_146127_k);
    }

    /**
     * 1.12 keyTyped: while a binding waits, the typed key is its new key (Escape leaves it with no
     * key) and the screen stays open; else the screen's own handling (Escape closes it). The
     * stand-in binds by GLFW code, which for a printable key is its character's upper case.
     */
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws java.io.IOException {
        if (field_146491_f == null) {
            super.func_73869_a(typedChar, keyCode);
            return;
        }
        field_146491_f.setKey(keyCode == 1 ? com.mojang.blaze3d.platform.InputConstants.UNKNOWN
                : com.mojang.blaze3d.platform.InputConstants.Type.KEYSYM.getOrCreate(Character.toUpperCase(typedChar)));
        field_146491_f = null;
    }

    /** A key's label, by LWJGL2's key names as the game's list shows them; the stand-in's codes are GLFW's. */
    private static String label(KeyBinding key) {
        int code = key.func_151463_i();
        return switch (code) {
            case -1 -> "NONE";
            case 32 -> "SPACE";
            case 257 -> "RETURN";
            case 258 -> "TAB";
            case 259 -> "BACK";
            case 340 -> "LSHIFT";
            case 341 -> "LCONTROL";
            // The stand-in numbers its mouse buttons from 0x10000, as 1.12 does from -100.
            default -> code >= 0x10000 ? "Button " + (code - 0x10000 + 1) : String.valueOf((char) code);
        };
    }
}
