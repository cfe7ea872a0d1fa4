package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's chat log (1.12 GuiNewChat): the lines printed to the chat and the
 * messages the player sent, as plain text. Nothing is drawn.
 */
public class GuiNewChat {

    private final List<String> lines = new ArrayList<>();
    /** Where the last frame laid the log out: its bottom edge (GUI pixels) and its scale. */
    private int bottom;
    private double scale;
    /** 1.12 scrollPos: how many lines the log is scrolled up. */
    private int field_146250_j;

    /**
     * 1.12 drawChat(updateCounter): lays the log out 40 GUI pixels above the screen's bottom
     * edge, at the chat scale; the stand-in draws nothing, it keeps the layout.
     */
    public void func_146230_a(int updateCounter) {
        bottom = screenHeight() - 40;
        scale = getScale();
    }

    /** The chat scale under its current name (ChatComponent.getScale), the option's value. */
    public double getScale() { return func_146244_h(); }

    /** 1.12 getChatComponent(mouseX, mouseY): the line drawn at that screen point, or null. */
    public String func_146236_a(int mouseX, int mouseY) {
        int fromBottom = screenHeight() - 40 - mouseY;
        int index = fromBottom < 0 ? -1 : (int) (fromBottom / (9 * getScale())) + field_146250_j;
        return index >= 0 && index < lines.size() ? lines.get(lines.size() - 1 - index) : null;
    }

    /** 1.12 scroll(amount): moves the log up (positive) or down, within its lines. */
    public void func_146229_b(int amount) {
        field_146250_j = Math.max(0, Math.min(Math.max(0, lines.size() - 1), field_146250_j + amount));
    }

    /** Stand-in only: the last frame's layout, as "bottom@scale+scroll". */
    public String layout() { return bottom + "@" + scale + "+" + field_146250_j; }

    private static int screenHeight() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71462_r != null ? mc.field_71462_r.field_146295_m : mc.field_71440_d / 2;
    }

    /** 1.12 getChatOpen: whether the chat screen is up. */
    public boolean func_146241_e() { return Minecraft.func_71410_x().field_71462_r instanceof GuiChat; }

    /** 1.12 getChatHeight: the log's height at the default focused and unfocused heights. */
    public int func_146246_g() { return func_146241_e() ? 180 : 90; }

    /** 1.12 getChatScale: the chat-scale option, at its default. */
    public float func_146244_h() { return 1.0f; }

    /** Stand-in only: a line reaches the log (the game prints a text component). */
    public void print(String line) { lines.add(line); }

    /** Stand-in only: the log's lines, oldest first. */
    public List<String> lines() { return lines; }
}
