package com.peldeto.controlflex.gui.radial;

import com.peldeto.controlflex.compat.GuiGraphics;
import com.peldeto.controlflex.compat.PoseStack;
import com.peldeto.controlflex.gui.panel.radial.RadialSlots;
import com.peldeto.controlflex.input.ControllerState;

import net.minecraft.client.gui.GuiScreen;

/**
 * The radial menu's ring, shown while its button is held. A stick pushed out of the centre
 * points at a slot by its angle (slot 0 at the top, then clockwise); letting the stick back to
 * the centre uses the slot it last pointed at, and so does letting the radial button go. Letting
 * the button go with no slot pointed at closes the ring. The edit shortcut on a pointed slot puts
 * the item in hand there (or clears it).
 */
public class RadialMenuScreen extends GuiScreen {

    /** Stick deflection below which the stick counts as centred. */
    static final float SELECT_DEADZONE = 0.5f;
    private static final String EDIT_SHORTCUT_BUTTON = "buttonY";
    private static final int RING_RADIUS = 64;
    private static final int SLOT_WIDTH = 72;
    private static final int SLOT_HEIGHT = 14;
    private static final int SLOT_COLOR = 0xC0202020;
    private static final int HIGHLIGHT_COLOR = 0xE04060C0;
    private static final int TEXT_COLOR = 0xFFE8E8E8;

    /** The screen the ring was opened over, shown again when it closes. */
    private final GuiScreen parent;
    private int highlighted = -1;
    /** After an edit the stick must come back to the centre before it points again. */
    private boolean awaitCentre;
    private boolean editWasDown;

    RadialMenuScreen(GuiScreen parent) {
        this.parent = parent;
    }

    /** The pad button the ring keeps for editing its slots; the binding engine leaves it alone. */
    public String getEditShortcutButton() {
        return EDIT_SHORTCUT_BUTTON;
    }

    /**
     * The slot a stick position points at, or -1 inside the deadzone.
     *
     * @param x stick x, right positive
     * @param y stick y, negative upward
     */
    static int slotAt(float x, float y, int count, float deadzone) {
        if (x * x + y * y < deadzone * deadzone) {
            return -1;
        }
        // Clockwise angle from straight up; each slot spans a sector centred on its direction.
        double angle = Math.atan2(x, -y);
        double sector = 2 * Math.PI / count;
        return Math.floorMod((int) Math.floor((angle + sector / 2) / sector), count);
    }

    /** One client tick of the pad while the ring is open. */
    void tickController(ControllerState state, boolean triggerHeld) {
        RadialMenuManager manager = RadialMenuManager.getInstance();
        // The stick pushed further out decides, so either stick can point.
        boolean left = state.leftStickX * state.leftStickX + state.leftStickY * state.leftStickY
                >= state.rightStickX * state.rightStickX + state.rightStickY * state.rightStickY;
        int pointed = left ? slotAt(state.leftStickX, state.leftStickY, RadialSlots.COUNT, SELECT_DEADZONE)
                : slotAt(state.rightStickX, state.rightStickY, RadialSlots.COUNT, SELECT_DEADZONE);
        if (awaitCentre) {
            awaitCentre = pointed >= 0;
        } else if (pointed >= 0) {
            highlighted = pointed;
        } else if (highlighted >= 0) {
            manager.use(this, highlighted);
            return;
        }
        if (!triggerHeld) {
            if (highlighted >= 0) {
                manager.use(this, highlighted);
            } else {
                manager.cancel(this);
            }
            return;
        }
        boolean editDown = RadialTempBindingSession.isHeld(EDIT_SHORTCUT_BUTTON, state);
        if (editDown && !editWasDown && highlighted >= 0) {
            manager.edit(highlighted);
            highlighted = -1;
            awaitCentre = true;
        }
        editWasDown = editDown;
    }

    /** Shows the screen the ring was opened over. */
    void closeRing() {
        field_146297_k.func_147108_a(parent);
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        GuiGraphics g = GuiGraphics.of(new PoseStack());
        RadialSlots slots = RadialMenuManager.getInstance().slots();
        int cx = field_146294_l / 2;
        int cy = field_146295_m / 2;
        for (int i = 0; i < RadialSlots.COUNT; i++) {
            double angle = 2 * Math.PI * i / RadialSlots.COUNT;
            int x = cx + (int) Math.round(RING_RADIUS * Math.sin(angle)) - SLOT_WIDTH / 2;
            int y = cy - (int) Math.round(RING_RADIUS * Math.cos(angle)) - SLOT_HEIGHT / 2;
            g.method_25294(x, y, x + SLOT_WIDTH, y + SLOT_HEIGHT, i == highlighted ? HIGHLIGHT_COLOR : SLOT_COLOR);
            String label = slots.get(i).label();
            g.method_25303(field_146289_q, label, x + (SLOT_WIDTH - field_146289_q.func_78256_a(label)) / 2, y + 3,
                    TEXT_COLOR);
        }
    }

    /** The ring must not pause a single-player world: the picked action runs in it. */
    @Override
    public boolean func_73868_f() {
        return false;
    }

    /** Closed by anything else than a pick (ESC, another screen): the use is over. */
    @Override
    public void func_146281_b() {
        RadialTempBindingSession session = RadialMenuManager.getInstance().getRadialSession();
        if (session.isMenuPhase()) {
            session.end();
        }
    }
}
