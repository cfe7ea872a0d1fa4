package com.peldeto.controlflex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.peldeto.controlflex.binding.ActionDispatcher;
import com.peldeto.controlflex.binding.ActionStateTracker;
import com.peldeto.controlflex.binding.BindingRegistry;
import com.peldeto.controlflex.compat.ScreenClickAccess;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.inventory.GuiContainerCreative;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GuiActionHandlerTest {

    /** A screen that records the keys its keyTyped receives, as the mixin's invoker reaches it. */
    static final class KeyScreen extends GuiScreen implements ScreenClickAccess {
        final List<Integer> keys = new ArrayList<>();

        @Override public void controlflex$mouseClicked(int x, int y, int button) {}
        @Override public void controlflex$mouseReleased(int x, int y, int button) {}
        @Override public void controlflex$keyTyped(char c, int key) { keys.add(key); }
    }

    private final BindingRegistry registry = new BindingRegistry();
    private final ActionStateTracker tracker = new ActionStateTracker();
    private final GuiActionHandler handler = new GuiActionHandler(new ActionDispatcher(registry), tracker, registry);

    @AfterEach
    void closeScreen() {
        Minecraft.getInstance().setScreen(null);
    }

    @Test
    void backTypesEscapeOncePerGestureAndTabsTypeTab() {
        KeyScreen screen = new KeyScreen();
        Minecraft.getInstance().setScreen(screen);

        handler.handleGUIAction("gui_back");
        tracker.addActiveGuiAction("gui_back");
        handler.handleGUIAction("gui_back");
        assertEquals(List.of(1), screen.keys, "Escape once; the hold's repeat adds nothing");

        handler.handleGUIAction("gui_tab_next");
        handler.handleGUIAction("gui_tab_prev");
        assertEquals(List.of(1, 15, 15), screen.keys, "outside the creative inventory both tabs are TAB");
    }

    @Test
    void tabsCycleTheCreativeTabsAndWrap() {
        Minecraft.getInstance().setScreen(new GuiContainerCreative(Minecraft.getInstance().field_71439_g));
        List<?> tabs = CreativeModeInventoryScreen.TABS;
        int start = tabs.indexOf(CreativeModeInventoryScreen.selected());

        handler.handleGUIAction("gui_tab_next");
        assertEquals(tabs.get((start + 1) % tabs.size()), CreativeModeInventoryScreen.selected());
        handler.handleGUIAction("gui_tab_prev");
        handler.handleGUIAction("gui_tab_prev");
        assertEquals(tabs.get((start - 1 + tabs.size()) % tabs.size()), CreativeModeInventoryScreen.selected());
    }
}
