package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's screen under its 1.12-era name. It extends the current-name
 * {@link Screen}, so one screen object answers both; the 1.12 fields are kept in step with the
 * current ones whenever the screen is sized.
 */
public class GuiScreen extends Screen {

    /** 1.12 names: mc, width, height, buttonList. */
    public Minecraft field_146297_k;
    public int field_146294_l;
    public int field_146295_m;
    protected List<GuiButton> field_146292_n = new ArrayList<>();

    /** Sizes the screen, then runs the 1.12 initGui. */
    @Override
    protected void init() {
        field_146297_k = minecraft;
        field_146294_l = width;
        field_146295_m = height;
        field_146292_n.clear();
        func_73866_w_();
    }

    /** 1.12 initGui: builds the buttons. */
    public void func_73866_w_() {}
}
