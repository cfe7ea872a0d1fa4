package com.peldeto.controlflex.gui.screenmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.api.ActionLayer;
import com.peldeto.controlflex.binding.combo.Event;
import com.peldeto.controlflex.compat.RegisteredActionRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;

import org.junit.jupiter.api.Test;

/** The menu over a screen: its registered actions, a pad pick on the selection, the run after. */
class ScreenMenuSessionTest {

    /** A screen of another mod that registered actions for it. */
    static class ModScreen extends GuiScreen {}

    @Test
    void aPadClickPicksTheSelectedRowWhichRunsOnTheNextTick() {
        String fqn = ModScreen.class.getName();
        List<String> ran = new ArrayList<>();
        RegisteredActionRegistry registry = RegisteredActionRegistry.getInstance();
        registry.register("mod:sort", ActionLayer.SCREEN, fqn, (id, e, screen) -> ran.add(id + " " + e));
        registry.register("mod:clear", ActionLayer.SCREEN, fqn, (id, e, screen) -> ran.add(id + " " + e));
        registry.advanceTick();
        Minecraft.func_71410_x().func_147108_a(new ModScreen());

        ScreenMenuSession.open();
        ScreenMenuSession.tick(0, fqn);
        assertTrue(ScreenMenuSession.isOpen());
        ScreenMenuSession.configure(false);
        ScreenMenuSession.wheelStep(1);
        ScreenMenuSession.wheelStep(1);
        int[] pos = ScreenMenuMask.rawGuiPos();
        assertTrue(ScreenMenuOverlay.handleMouseClick(pos[0], pos[1], 0));

        assertFalse(ScreenMenuSession.isOpen(), "the pick closes the menu");
        String action = ScreenMenuSession.takePendingAction();
        assertEquals("mod:clear", action, "no wrap: the second step stays on the last row");
        assertNull(ScreenMenuSession.takePendingAction());
        ScreenMenuDispatcher.dispatch(action);
        assertEquals(List.of("mod:clear " + Event.PRESS), ran);

        ScreenMenuSession.open();
        ScreenMenuSession.tick(0, fqn);
        ScreenMenuSession.tick(0, "other.Screen");
        assertFalse(ScreenMenuSession.isOpen(), "another screen closes the menu");
        Minecraft.func_71410_x().func_147108_a(null);
    }
}
