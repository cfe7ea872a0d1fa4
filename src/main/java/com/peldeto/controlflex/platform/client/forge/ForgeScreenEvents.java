/*
 * Bridges two Forge screen events to registered listeners: on screen init each listener gets the
 * screen and a sink for adding widgets, and after each screen render each post-render listener
 * gets the screen, GuiGraphics, mouse position and partial tick.
 */
package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.platform.services.IScreenEvents;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeScreenEvents implements IScreenEvents {

    private final List<ScreenInitListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PostScreenRenderListener> postRenderListeners = new CopyOnWriteArrayList<>();

    public ForgeScreenEvents() {
        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Init event) -> {
            Screen screen = event.getScreen();
            // The sink hands each widget to the init event's addListener, so listeners add widgets
            // without seeing the Forge event type.
            ScreenWidgetSink sink = widget -> event.addListener(widget);
            for (ScreenInitListener listener : listeners) {
                listener.onInit(screen, sink);
            }
        });

        MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Render.Post event) -> {
            Screen screen = event.getScreen();
            // Listeners run in registration order after every render of every screen, so any
            // filtering by screen is left to each listener.
            for (PostScreenRenderListener listener : postRenderListeners) {
                listener.onPostRender(screen,
                        event.getGuiGraphics(),
                        event.getMouseX(),
                        event.getMouseY(),
                        event.getPartialTick());
            }
        });
    }

    @Override
    public void registerScreenInitListener(ScreenInitListener listener) {
        listeners.add(listener);
    }

    @Override
    public void registerPostScreenRender(PostScreenRenderListener listener) {
        postRenderListeners.add(listener);
    }
}
