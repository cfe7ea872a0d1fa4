package com.peldeto.controlflex.gui.panel;

import com.peldeto.controlflex.gui.SettingsScreen;
import com.peldeto.controlflex.runtime.ScrollMath;

import net.minecraft.class_332;

/**
 * One page of the {@link SettingsScreen}, drawn in the screen's right-hand area. The screen
 * places it ({@link #layout}), draws it each frame and hands it the mouse and the client tick. A
 * page taller than its area scrolls: it lays its rows out shifted up by {@link #panelScrollY}.
 */
public abstract class AbstractPanel {

    protected final SettingsScreen parent;
    /** The area the screen gave the panel. */
    protected int x;
    protected int y;
    protected int w;
    protected int h;
    /** How far the content is scrolled up, in pixels. */
    protected int panelScrollY;
    /** The content's height as the last render measured it; the scroll range follows from it. */
    private int contentHeight;

    protected AbstractPanel(SettingsScreen parent) {
        this.parent = parent;
    }

    /** Places the panel; the scroll is kept, clamped to the new area. */
    public void layout(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        panelScrollY = ScrollMath.clamp(panelScrollY, contentHeight, h);
    }

    /** The panel is shown (again): it reloads what it edits. */
    public abstract void onActivated();

    public abstract void render(class_332 g, int mouseX, int mouseY);

    /** A press in the screen; true when the panel took it, so nothing else gets it. */
    public abstract boolean mouseClicked(double mouseX, double mouseY, int button);

    public abstract boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY);

    /** One wheel step: positive is up. */
    public abstract boolean mouseScrolled(double mouseX, double mouseY, double delta);

    /** Once per client tick while the panel is shown. */
    public abstract void tick();

    protected void resetScroll() {
        panelScrollY = 0;
    }

    /**
     * Takes the content's height from where the render ended: {@code contentBottom} is a y in the
     * scrolled layout, so the content reaches {@code contentBottom + panelScrollY - y}, plus
     * {@code pad} below it. The scroll is clamped to it, so content that shrank never leaves an
     * empty area scrolled into view.
     */
    protected void clampPanelScrollToContent(int contentBottom, int pad) {
        contentHeight = contentBottom + panelScrollY - y + pad;
        panelScrollY = ScrollMath.clamp(panelScrollY, contentHeight, h);
    }

    /** Wheel up (positive delta) moves toward the top, {@code step} pixels a notch. */
    protected void applyPanelScroll(double delta, int step) {
        panelScrollY = ScrollMath.clamp(panelScrollY - (int) Math.round(delta * step), contentHeight, h);
    }
}
