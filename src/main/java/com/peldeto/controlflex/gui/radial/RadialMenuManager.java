package com.peldeto.controlflex.gui.radial;

import com.peldeto.controlflex.gui.panel.radial.RadialSlots;
import com.peldeto.controlflex.input.ControllerState;
import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.item.ItemStack;

/**
 * Owns the radial menu: its slots, its one {@link RadialTempBindingSession} and the ring screen.
 * The radial-menu action opens the ring with the buttons bound to it; each client tick then feeds
 * the controller to the open ring and ends a session whose buttons were let go.
 */
public final class RadialMenuManager {

    /** The action an item slot holds down once its item is selected. */
    static final String USE_ACTION = "use";

    private static final RadialMenuManager INSTANCE = new RadialMenuManager();

    private final RadialTempBindingSession session = new RadialTempBindingSession();
    /** Read on first use, so the config folder is known by then. */
    private RadialSlots slots;

    private RadialMenuManager() {}

    public static RadialMenuManager getInstance() {
        return INSTANCE;
    }

    /** The current session; idle between uses, never null. */
    public RadialTempBindingSession getRadialSession() {
        return session;
    }

    /** Whether the ring is on screen (its stick then picks slots instead of moving the cursor). */
    public static boolean isRadialMenuRingOpen() {
        return Minecraft.func_71410_x().field_71462_r instanceof RadialMenuScreen;
    }

    RadialSlots slots() {
        if (slots == null) {
            slots = RadialSlots.load(Services.PLATFORM.getConfigDir().resolve("controlflex/radial_slots.json"));
        }
        return slots;
    }

    /**
     * Opens the ring over whatever is on screen.
     *
     * @param triggerButtons the buttons of the radial-menu binding; letting them go ends the use
     * @param layer          the binding layer they were pressed on
     */
    public void open(List<String> triggerButtons, String layer) {
        session.begin(triggerButtons, layer);
        Minecraft mc = Minecraft.func_71410_x();
        mc.func_147108_a(new RadialMenuScreen(mc.field_71462_r));
        ControlFlexLogger.logInfo("[Radial] ring opened by " + triggerButtons + " on " + layer);
    }

    /** Client tick: the open ring reads the controller, then a finished dispatch ends. */
    public void tick(ControllerState state) {
        GuiScreen screen = Minecraft.func_71410_x().field_71462_r;
        if (screen instanceof RadialMenuScreen && session.isMenuPhase()) {
            ((RadialMenuScreen) screen).tickController(state, session.triggerHeld(state));
        }
        session.tick(state);
    }

    /** Runs the slot picked on the ring and closes it; an empty or unusable slot just closes. */
    void use(RadialMenuScreen screen, int index) {
        RadialSlots.Slot slot = slots().get(index);
        if (slot.actionId != null) {
            session.dispatch(slot.actionId, slot.mode);
        } else if (slot.itemId != null && UseItemTask.start(slot.itemId)) {
            session.dispatch(USE_ACTION, slot.mode);
        } else {
            session.end();
        }
        screen.closeRing();
    }

    /** The ring closed without a pick. */
    void cancel(RadialMenuScreen screen) {
        session.end();
        screen.closeRing();
    }

    /**
     * The edit shortcut on a slot: it takes the item in the player's hand, or is cleared when the
     * hand is empty.
     */
    void edit(int index) {
        ItemStack held = Minecraft.func_71410_x().field_71439_g.field_71071_by.func_70448_g();
        RadialSlots.Slot slot = held.func_190926_b() ? RadialSlots.Slot.EMPTY
                : RadialSlots.Slot.item(held.func_77973_b().getRegistryName().toString());
        slots().set(index, slot);
        ControlFlexLogger.logInfo("[Radial] slot " + index + " set to '" + slot.label() + "'");
    }
}
