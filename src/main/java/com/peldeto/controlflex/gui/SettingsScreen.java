package com.peldeto.controlflex.gui;

import com.peldeto.controlflex.compat.GuiGraphics;
import com.peldeto.controlflex.compat.MouseEvents;
import com.peldeto.controlflex.compat.MousePosition;
import com.peldeto.controlflex.compat.PoseStack;
import com.peldeto.controlflex.gui.panel.AbstractPanel;
import com.peldeto.controlflex.gui.panel.CalibrationPanel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_4185;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.resources.I18n;

import org.lwjgl.input.Keyboard;

/**
 * The mod's settings screen, opened from {@link DegradedEntry} when the mod is healthy: a column
 * of panel tabs on the left, the chosen panel in the area to their right, Done at the bottom.
 *
 * <p>The panels are written against the current game's draw context and buttons: the screen
 * draws them through {@link GuiGraphics} over a {@link PoseStack}, and a panel hands in its
 * buttons for one frame at a time through {@link #addRightPanelWidget}. Those sit among the
 * screen's widgets until the next frame replaces them, so they are clicked and drawn as any.
 */
public final class SettingsScreen extends GuiScreen {

    private static final int DONE_ID = 0;
    /** Tab buttons are this base plus their panel's index. */
    private static final int TAB_ID_BASE = 100;
    private static final int TOP = 28;
    private static final int MARGIN = 10;
    private static final int TAB_W = 90;
    private static final int ROW = 24;
    private static final int FOOTER = 32;
    private static final int TITLE_COLOR = 0xFFFFFFFF;
    /** Left edge of the panel's area, right of the tab column. */
    private static final int PANEL_X = MARGIN + TAB_W + MARGIN;

    private final GuiScreen parent;
    /** The panels by their title's translation key, in tab order. */
    private final Map<String, AbstractPanel> panels = new LinkedHashMap<>();
    private final CalibrationPanel calibration;
    private AbstractPanel active;
    /** The active panel's buttons of the current frame. */
    private final List<class_4185> rightPanelWidgets = new ArrayList<>();
    /** Where the last press or drag step was, for the drag deltas. */
    private int lastDragX;
    private int lastDragY;

    private SettingsScreen(final GuiScreen parent) {
        this.parent = parent;
        calibration = new CalibrationPanel(this);
        panels.put("controlflex.settings.calibration", calibration);
    }

    /** The settings screen; Done and Escape return to {@code parent} (null closes the GUI). */
    public static SettingsScreen create(final GuiScreen parent) {
        return new SettingsScreen(parent);
    }

    /**
     * Shows {@code widget} (one of the active panel's buttons) for the current frame; one that
     * lies wholly outside the panel's area is scrolled out of view and not shown.
     */
    public void addRightPanelWidget(final class_4185 widget) {
        if (widget.getY() + widget.getHeight() <= TOP || widget.getY() >= panelBottom()) return;
        rightPanelWidgets.add(widget);
        children().add(widget);
    }

    @Override
    public void func_73866_w_() {
        int index = 0;
        for (final String titleKey : panels.keySet()) {
            field_146292_n.add(new GuiButton(TAB_ID_BASE + index, MARGIN, TOP + index * ROW, TAB_W, 20,
                    I18n.func_135052_a(titleKey)));
            index++;
        }
        field_146292_n.add(new GuiButton(DONE_ID, field_146294_l / 2 - 100, field_146295_m - FOOTER + 6, 200, 20,
                I18n.func_135052_a("gui.done")));
        // initGui runs again on every resize; the panel shown stays, with its edits and scroll.
        show(active == null ? panels.values().iterator().next() : active);
    }

    @Override
    public void func_73863_a(final int mouseX, final int mouseY, final float partialTicks) {
        func_146276_q_();
        final String title = I18n.func_135052_a("controlflex.settings.title");
        field_146289_q.func_175063_a(title, (field_146294_l - field_146289_q.func_78256_a(title)) / 2f, 10, TITLE_COLOR);
        // The panel rebuilds its buttons while it renders, so last frame's go first.
        children().removeAll(rightPanelWidgets);
        rightPanelWidgets.clear();
        // The panel is drawn clipped to its area; what lies below is reached by scrolling.
        final GuiGraphics g = GuiGraphics.of(new PoseStack());
        g.enableScissor(PANEL_X, TOP, field_146294_l - MARGIN, panelBottom());
        active.render(g, mouseX, mouseY);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    public void func_73876_c() {
        active.tick();
    }

    @Override
    protected void func_73864_a(final int mouseX, final int mouseY, final int mouseButton) throws IOException {
        lastDragX = mouseX;
        lastDragY = mouseY;
        // The panel sees a press in its area first; one that leaves it untaken goes on to the
        // buttons. Outside the area neither the panel nor its buttons get it: what lies there is
        // scrolled out of view.
        if (!inPanelArea(mouseX, mouseY)) {
            children().removeAll(rightPanelWidgets);
        } else if (active.mouseClicked(mouseX, mouseY, mouseButton)) {
            return;
        }
        super.func_73864_a(mouseX, mouseY, mouseButton);
    }

    @Override
    protected void func_146273_a(final int mouseX, final int mouseY, final int button, final long timeSinceLastClick) {
        if (inPanelArea(mouseX, mouseY)) {
            active.mouseDragged(mouseX, mouseY, button, mouseX - lastDragX, mouseY - lastDragY);
        }
        lastDragX = mouseX;
        lastDragY = mouseY;
    }

    @Override
    public void func_146274_d() throws IOException {
        super.func_146274_d();
        // currentWheel also returns the notch a controller's wheel action armed, so the panel
        // scrolls from the pad as from the mouse.
        MouseEvents.dispatchScroll(delta -> active.mouseScrolled(MousePosition.engineX(), MousePosition.engineY(), delta),
                MouseEvents.currentWheel());
    }

    /** Leaving the screen ends a running auto-calibration, which else keeps every deadzone off. */
    @Override
    public void func_146281_b() {
        calibration.cancelCalibration();
    }

    @Override
    protected void func_146284_a(final GuiButton button) throws IOException {
        if (button.field_146127_k == DONE_ID) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        final int index = button.field_146127_k - TAB_ID_BASE;
        final List<AbstractPanel> ordered = new ArrayList<>(panels.values());
        if (index >= 0 && index < ordered.size()) {
            show(ordered.get(index));
        }
    }

    @Override
    protected void func_73869_a(final char typedChar, final int keyCode) throws IOException {
        // Escape goes back to the screen this was opened from instead of closing the GUI.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        super.func_73869_a(typedChar, keyCode);
    }

    /** Places {@code panel} in the right-hand area, activating it when it is not the one shown. */
    private void show(final AbstractPanel panel) {
        if (panel != active) {
            active = panel;
            active.onActivated();
        }
        active.layout(PANEL_X, TOP, field_146294_l - PANEL_X - MARGIN, panelBottom() - TOP);
    }

    /** Bottom edge of the panel's area, above the footer with Done. */
    private int panelBottom() {
        return field_146295_m - FOOTER;
    }

    /** Whether a GUI point lies in the panel's area. */
    private boolean inPanelArea(final int mouseX, final int mouseY) {
        return mouseX >= PANEL_X && mouseY >= TOP && mouseY < panelBottom();
    }
}
