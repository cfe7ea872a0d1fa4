package com.peldeto.controlflex.gui;

import com.peldeto.controlflex.gui.widget.IconWidget;
import com.peldeto.controlflex.platform.services.IScreenEvents;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiControls;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Puts the mod's entry on the game's Controls screen: an icon button beside Done that opens
 * {@link DegradedEntry#openEntryScreen} with the Controls screen as parent, so the settings (or,
 * when degraded, the diagnostic screen) return there.
 */
public final class ControlsScreenInjector implements IScreenEvents.ScreenInitListener {

    private static final Identifier ICON = Identifier.fromNamespaceAndPath("controlflex", "textures/gui/controls_entry.png");

    @Override
    public void onInit(final Screen screen, final IScreenEvents.ScreenWidgetSink sink) {
        if (!(screen instanceof GuiControls)) {
            return;
        }
        final GuiScreen controls = (GuiScreen) screen;
        // The game's Done button is 150 wide from width / 2 + 5 on the bottom row; the entry sits
        // 4 pixels right of it on the same row.
        sink.addWidget(new IconWidget(screen.width / 2 + 159, screen.height - 29, IconWidget.DEFAULT_SIZE,
                Component.translatable("controlflex.controls.open_settings"), ICON,
                () -> Minecraft.func_71410_x().func_147108_a(DegradedEntry.openEntryScreen(controls))));
    }
}
