package com.peldeto.controlflex.platform.client.neoforge;

import com.peldeto.controlflex.platform.services.IScreenEvents;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * NeoForge screen events: {@code ScreenEvent.Init.Post} for widget listeners,
 * {@code ScreenEvent.Render.Post} for drawing on top, {@code ScreenEvent.MouseButtonPressed.Pre}
 * for clicks that the mod takes before the screen.
 */
public class NeoForgeScreenEvents implements IScreenEvents {

    private final List<ScreenInitListener> initListeners = new CopyOnWriteArrayList<>();
    private final List<PostScreenRenderListener> postRenderListeners = new CopyOnWriteArrayList<>();
    private final List<ScreenMouseClickHandler> clickHandlers = new CopyOnWriteArrayList<>();

    /** Subscribes in the constructor, like the other NeoForge services, so Services' one instance is live. */
    public NeoForgeScreenEvents() {
        NeoForge.EVENT_BUS.addListener(this::onInit);
        NeoForge.EVENT_BUS.addListener(this::onPostRender);
        NeoForge.EVENT_BUS.addListener(this::onMouseClick);
    }

    private void onInit(ScreenEvent.Init.Post event) {
        // Post runs after the screen built its own widgets, so added widgets stay; the sink
        // works on the screen's list of listeners.
        ScreenWidgetSink sink = new ScreenWidgetSink() {
            @Override
            public void addWidget(AbstractWidget widget) {
                event.addListener(widget);
            }

            @Override
            public void addWidgetFirst(AbstractWidget widget) {
                event.getListenersList().add(0, widget);
            }

            @Override
            public void removeWidgets(Predicate<AbstractWidget> filter) {
                event.getListenersList().removeIf(l -> l instanceof AbstractWidget w && filter.test(w));
            }
        };
        for (ScreenInitListener listener : initListeners) {
            listener.onInit(event.getScreen(), sink);
        }
    }

    private void onPostRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        for (PostScreenRenderListener listener : postRenderListeners) {
            listener.onPostRender(screen, event.getGuiGraphics(), event.getMouseX(), event.getMouseY(), event.getPartialTick());
        }
    }

    private void onMouseClick(ScreenEvent.MouseButtonPressed.Pre event) {
        // The first handler that consumes the click cancels it, so the screen never sees it.
        for (ScreenMouseClickHandler handler : clickHandlers) {
            if (handler.onMouseClick(event.getScreen(), event.getMouseX(), event.getMouseY(), event.getButton())) {
                event.setCanceled(true);
                return;
            }
        }
    }

    @Override
    public void registerScreenInitListener(ScreenInitListener listener) {
        initListeners.add(listener);
    }

    @Override
    public void registerPostScreenRender(PostScreenRenderListener listener) {
        postRenderListeners.add(listener);
    }

    @Override
    public void registerScreenMouseClickHandler(ScreenMouseClickHandler handler) {
        clickHandlers.add(handler);
    }
}
