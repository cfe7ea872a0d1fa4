package net.minecraft.client.gui;

import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.GameSettings;

/**
 * Stand-in for the game's controls screen under its 1.12-era name: its title and the Done button
 * (id 200) that returns to the screen it was opened from. The key list is not kept.
 */
public class GuiControls extends GuiScreen {
    private final GuiScreen parentScreen;
    /** 1.12 name buttonId: the key binding waiting for its new key, null when none is. */
    public net.minecraft.client.settings.KeyBinding field_146491_f;

    public GuiControls(GuiScreen parent, GameSettings settings) {
        this.parentScreen = parent;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.add(new GuiButton(200, field_146294_l / 2 - 155 + 160, field_146295_m - 29, 150, 20,
                I18n.func_135052_a("gui.done")));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 200) field_146297_k.func_147108_a(parentScreen);
    }
}
