package com.peldeto.controlflex.gui.radial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.binding.TriggerMode;
import com.peldeto.controlflex.gui.panel.radial.RadialSlots;
import com.peldeto.controlflex.input.ControllerState;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.InventoryPlayer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The radial menu: which slot a stick points at, and a pick from the stick to the release. */
class RadialMenuTest {

    @Test
    void stickAnglePicksTheSlotClockwiseFromTheTopAndTheCentreNone() {
        int n = RadialSlots.COUNT;
        float d = RadialMenuScreen.SELECT_DEADZONE;
        assertEquals(0, RadialMenuScreen.slotAt(0f, -1f, n, d), "up");
        assertEquals(2, RadialMenuScreen.slotAt(1f, 0f, n, d), "right");
        assertEquals(4, RadialMenuScreen.slotAt(0f, 1f, n, d), "down");
        assertEquals(6, RadialMenuScreen.slotAt(-1f, 0f, n, d), "left");
        assertEquals(7, RadialMenuScreen.slotAt(-0.7f, -0.7f, n, d), "up-left");
        // Sector edges lie half a sector (22.5 degrees) either side of a slot's direction.
        double in = Math.toRadians(22.0);
        double out = Math.toRadians(23.0);
        assertEquals(0, RadialMenuScreen.slotAt((float) Math.sin(in), (float) -Math.cos(in), n, d));
        assertEquals(1, RadialMenuScreen.slotAt((float) Math.sin(out), (float) -Math.cos(out), n, d));
        assertEquals(-1, RadialMenuScreen.slotAt(0.3f, -0.3f, n, d), "inside the deadzone");
        assertEquals(-1, RadialMenuScreen.slotAt(0f, 0f, n, d), "centred");
    }

    @Test
    void releasingTheStickUsesThePointedItemUntilTheButtonIsLetGo() {
        RadialMenuManager manager = RadialMenuManager.getInstance();
        manager.slots().set(2, RadialSlots.Slot.item("minecraft:bow"));
        InventoryPlayer inventory = Minecraft.func_71410_x().field_71439_g.field_71071_by;
        inventory.field_70462_a.set(4, new ItemStack(new Item().setRegistryName("minecraft:bow")));
        RadialTempBindingSession session = manager.getRadialSession();
        ControllerState pad = new ControllerState();
        pad.leftBumper = true;
        Minecraft.func_71410_x().func_147108_a(null);

        manager.open(List.of("leftBumper"), "main");
        assertTrue(RadialMenuManager.isRadialMenuRingOpen());
        pad.rightStickX = 1f;
        manager.tick(pad);
        assertNull(session.getMappedActionId(), "pointing alone picks nothing");
        pad.rightStickX = 0f;
        manager.tick(pad);

        assertFalse(RadialMenuManager.isRadialMenuRingOpen(), "the pick closes the ring");
        assertTrue(session.isDispatchPhase());
        assertEquals(4, inventory.field_70461_c, "the item's hotbar slot is selected");
        assertEquals("use", session.getMappedActionId());
        assertEquals(TriggerMode.HOLD, session.getOverlayTriggerMode());
        assertNotNull(session.getOverlay().getOverlayBinding("use", session.getSessionLayer()));
        assertTrue(UseItemTask.isManagingHoldUse());
        assertTrue(session.consumePendingSyntheticPress());
        assertFalse(session.consumePendingSyntheticPress(), "the press fires once");
        manager.tick(pad);
        assertTrue(session.isActive(), "held: the action stays bound to the button");

        pad.leftBumper = false;
        manager.tick(pad);
        assertFalse(session.isActive(), "let go: the session ends");
        assertFalse(UseItemTask.isManagingHoldUse());
        assertNull(session.getOverlay().getOverlayBinding("use", "main"));

        manager.open(List.of("leftBumper"), "main");
        manager.tick(pad);
        assertFalse(session.isActive(), "let go with nothing pointed at: closed without a pick");
        assertNull(Minecraft.func_71410_x().field_71462_r);
        inventory.field_70462_a.set(4, ItemStack.field_190927_a);
        inventory.field_70461_c = 0;
    }
}
