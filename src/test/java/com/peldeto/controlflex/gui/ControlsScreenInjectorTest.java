package com.peldeto.controlflex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldeto.controlflex.gui.widget.IconWidget;
import com.peldeto.controlflex.platform.services.IScreenEvents;
import com.peldeto.controlflex.runtime.ModHealth;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiControls;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ControlsScreenInjectorTest {

    private final List<AbstractWidget> added = new ArrayList<>();
    private final IScreenEvents.ScreenWidgetSink sink = new IScreenEvents.ScreenWidgetSink() {
        @Override public void addWidget(AbstractWidget widget) { added.add(widget); }
        @Override public void addWidgetFirst(AbstractWidget widget) { added.add(0, widget); }
        @Override public void removeWidgets(Predicate<AbstractWidget> filter) { added.removeIf(filter); }
    };

    /** The start may have found the stand-in degraded; this test is about the healthy entry. */
    private final ModHealth.Reason reason = ModHealth.reason();
    private final String detail = ModHealth.detail();
    private final String version = ModHealth.version();

    @AfterEach
    void restore() {
        Minecraft.getInstance().setScreen(null);
        ModHealth.setDegraded(reason, detail, version);
    }

    @Test
    void onlyTheControlsScreenGetsOneEntryThatOpensTheSettings() {
        ModHealth.setHealthy();
        Minecraft mc = Minecraft.getInstance();
        ControlsScreenInjector injector = new ControlsScreenInjector();
        injector.onInit(new PauseScreen(true), sink);
        assertTrue(added.isEmpty(), "no entry on other screens");

        GuiControls controls = new GuiControls(null, mc.field_71474_y);
        mc.setScreen(controls);
        injector.onInit(controls, sink);
        assertEquals(1, added.size());

        AbstractWidget entry = added.get(0);
        assertInstanceOf(IconWidget.class, entry);
        entry.mouseClicked(new MouseButtonEvent(entry.getX() + 1, entry.getY() + 1, new MouseButtonInfo(0, 0)), false);
        SettingsScreen settings = assertInstanceOf(SettingsScreen.class, mc.getScreen(), "healthy: the entry opens the settings");
        GuiButton done = settings.buttons().stream().filter(b -> b.field_146127_k == 0).findFirst().orElseThrow();
        settings.mouseClicked(done.field_146128_h + 1, done.field_146129_i + 1, 0);
        assertSame(controls, mc.getScreen(), "Done goes back to the Controls screen");
    }
}
