package com.peldeto.controlflex.gui.screenmenu;

import com.peldeto.controlflex.compat.GuiGraphics;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;

/**
 * Draws the open screen menu over its screen, a panel of rows centred on it, and takes the
 * clicks the screen receives while it is open. Under the mouse, the row the mouse is on is the
 * selection.
 */
public final class ScreenMenuOverlay {

    private static final int PANEL_WIDTH = 160;
    private static final int ROW_HEIGHT = 12;
    private static final int PADDING = 3;
    private static final int PANEL_COLOR = 0xE0101010;
    private static final int SELECTED_COLOR = 0xFF3050A0;
    private static final int TEXT_COLOR = 0xFFE0E0E0;

    private ScreenMenuOverlay() {}

    public static void render(GuiScreen screen, GuiGraphics g, int x, int y, float partialTick) {
        if (!ScreenMenuSession.isOpen()) {
            return;
        }
        ScreenMenuList list = ScreenMenuSession.list();
        if (!ScreenMenuSession.isGamepadDriven()) {
            int row = rowAt(screen, list, x, y);
            if (row >= 0) {
                list.select(row);
            }
        }
        drawList(g, screen, list, ScreenMenuSession.entries());
    }

    /**
     * A left click on a row picks it; any other click dismisses the menu.
     *
     * @return whether the menu took the click
     */
    public static boolean handleMouseClick(int x, int y, int button) {
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        if (!ScreenMenuSession.isOpen() || screen == null) {
            return false;
        }
        int row = rowAt(screen, ScreenMenuSession.list(), x, y);
        if (button == 0 && row >= 0) {
            ScreenMenuSession.choose(row);
        } else {
            ScreenMenuSession.close("dismissed");
        }
        return true;
    }

    /** The rows on view of the list, the selected one marked. */
    static void drawList(GuiGraphics g, GuiScreen screen, ScreenMenuList list, List<String> labels) {
        FontRenderer font = Minecraft.func_71410_x().field_71466_p;
        int[] panel = panel(screen, list);
        g.method_25294(panel[0], panel[1], panel[2], panel[3], PANEL_COLOR);
        int rows = Math.min(ScreenMenuList.VISIBLE_ROWS, list.size());
        for (int i = 0; i < rows; i++) {
            int index = list.top() + i;
            int rowTop = panel[1] + PADDING + i * ROW_HEIGHT;
            if (index == list.selected()) {
                g.method_25294(panel[0] + PADDING, rowTop, panel[2] - PADDING, rowTop + ROW_HEIGHT, SELECTED_COLOR);
            }
            g.method_25303(font, labels.get(index), panel[0] + PADDING + 2, rowTop + 2, TEXT_COLOR);
        }
    }

    /** {left, top, right, bottom} of the panel for the rows on view, centred on the screen. */
    private static int[] panel(GuiScreen screen, ScreenMenuList list) {
        int height = Math.min(ScreenMenuList.VISIBLE_ROWS, list.size()) * ROW_HEIGHT + 2 * PADDING;
        int left = (screen.field_146294_l - PANEL_WIDTH) / 2;
        int top = (screen.field_146295_m - height) / 2;
        return new int[] {left, top, left + PANEL_WIDTH, top + height};
    }

    /** The list index of the row at a GUI position, or -1 off the rows. */
    static int rowAt(GuiScreen screen, ScreenMenuList list, int x, int y) {
        int[] panel = panel(screen, list);
        int rowsTop = panel[1] + PADDING;
        if (x < panel[0] + PADDING || x >= panel[2] - PADDING || y < rowsTop || y >= panel[3] - PADDING) {
            return -1;
        }
        return list.top() + (y - rowsTop) / ROW_HEIGHT;
    }

    /** The GUI position of a row's centre (the row must be on view). */
    static int[] rowCentre(GuiScreen screen, int index) {
        ScreenMenuList list = ScreenMenuSession.list();
        int[] panel = panel(screen, list);
        return new int[] {(panel[0] + panel[2]) / 2,
                panel[1] + PADDING + (index - list.top()) * ROW_HEIGHT + ROW_HEIGHT / 2};
    }
}
