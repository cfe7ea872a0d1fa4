package com.peldeto.controlflex.gui.screenmenu;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.compat.GuiGraphics;
import com.peldeto.controlflex.compat.PoseStack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

import org.lwjgl.input.Mouse;

/**
 * The screen menu's list on a screen of its own, with sample rows, so its look and navigation
 * (wrap, wheel, held wheel actions) can be tried without another mod's screen. Escape goes back.
 */
public class ScreenMenuPreviewScreen extends GuiScreen {

    /** More rows than fit on view, so the window scrolls. */
    private static final int SAMPLE_ROWS = ScreenMenuList.VISIBLE_ROWS + 4;

    private final GuiScreen parent;
    private final ScreenMenuList list = new ScreenMenuList();
    private final List<String> labels = new ArrayList<>();

    private ScreenMenuPreviewScreen(GuiScreen parent) {
        this.parent = parent;
        list.reset(SAMPLE_ROWS);
    }

    public static ScreenMenuPreviewScreen create(GuiScreen parent) {
        return new ScreenMenuPreviewScreen(parent);
    }

    /** Held wheel actions repeat their step on the preview while it is shown. */
    public static void tickHeld(boolean up, boolean down, int repeatMs) {
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        if (screen instanceof ScreenMenuPreviewScreen) {
            ((ScreenMenuPreviewScreen) screen).list.tickHeld(up, down, repeatMs);
        }
    }

    @Override
    public void func_73866_w_() {
        // Read each time the screen is built, so a changed setting shows on reopening.
        list.setWrap(ScreenMenuConfig.read(ControlFlex.getTemplateManager()).wrap());
        labels.clear();
        for (int i = 1; i <= SAMPLE_ROWS; i++) {
            labels.add(I18n.func_135052_a("controlflex.screen_menu.preview_row", i));
        }
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        ScreenMenuOverlay.drawList(GuiGraphics.of(new PoseStack()), this, list, labels);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        // Only the mouse's own wheel, as on the menu: the pad's wheel comes through tickHeld.
        int wheel = Mouse.getEventDWheel();
        if (wheel != 0) {
            list.step(wheel > 0 ? -1 : 1);
        }
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        if (keyCode == 1) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }
}
