package com.peldeto.controlflex.platform.services;

import java.util.function.Predicate;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

/** Screen events of the loader: init (to add widgets), after render, and mouse clicks. */
public interface IScreenEvents {

    /** Runs when a screen is initialised; widgets go to the screen through the sink. */
    @FunctionalInterface
    interface ScreenInitListener {
        void onInit(Screen screen, ScreenWidgetSink sink);
    }

    /** Adds widgets to, or removes them from, the screen being initialised. */
    interface ScreenWidgetSink {
        void addWidget(AbstractWidget widget);

        void addWidgetFirst(AbstractWidget widget);

        void removeWidgets(Predicate<AbstractWidget> filter);
    }

    @FunctionalInterface
    interface PostScreenRenderListener {
        void onPostRender(Screen screen, GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
    }

    /** A click on a screen before the screen sees it; true consumes it. */
    @FunctionalInterface
    interface ScreenMouseClickHandler {
        boolean onMouseClick(Screen screen, double mouseX, double mouseY, int button);
    }

    void registerScreenInitListener(ScreenInitListener listener);

    void registerPostScreenRender(PostScreenRenderListener listener);

    void registerScreenMouseClickHandler(ScreenMouseClickHandler handler);
}
