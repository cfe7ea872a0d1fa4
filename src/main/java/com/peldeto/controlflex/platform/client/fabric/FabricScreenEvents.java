/*
 * Bridges Fabric screen events to three listener lists through three AFTER_INIT hooks, which the
 * constructor registers once and which run on every screen init. The first hands each init
 * listener a widget sink that edits that screen's button list. The second adds a mouse-click
 * filter to that screen, and the third adds an after-render callback to it. The per-screen hooks
 * read the lists only when their events fire, so handlers added later still apply to screens that
 * are already open.
 */
package com.peldeto.controlflex.platform.client.fabric;

import com.peldeto.controlflex.platform.services.IScreenEvents;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_339;

/**
 * Fabric Screen 事件实现
 * <p>
 * 封装 Fabric Screen API（ScreenEvents / ScreenMouseEvents / Screens），
 * 统一管理 Screen 初始化、鼠标点击和渲染钩子。
 */
public class FabricScreenEvents implements IScreenEvents {

    private final List<ScreenInitListener> listeners = new CopyOnWriteArrayList<>();
    private final List<PostScreenRenderListener> postRenderListeners = new CopyOnWriteArrayList<>();
    private final List<ScreenMouseClickHandler> mouseClickHandlers = new CopyOnWriteArrayList<>();

    public FabricScreenEvents() {
        // Forward Fabric AFTER_INIT to registered listeners, creating a ScreenWidgetSink for Fabric Screens API
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            // A fresh sink is made on each init and bound to that screen. addWidgetFirst inserts
            // at index 0, ahead of the existing buttons, and removeWidgets drops every widget that
            // matches the filter.
            ScreenWidgetSink sink = new ScreenWidgetSink() {
                @Override public void addWidget(class_339 widget) { Screens.getButtons(screen).add(widget); }
                @Override public void addWidgetFirst(class_339 widget) { Screens.getButtons(screen).add(0, widget); }
                @Override public void removeWidgets(Predicate<class_339> filter) { Screens.getButtons(screen).removeIf(filter); }
            };
            for (ScreenInitListener listener : listeners) {
                listener.onInit(screen, sink);
            }
        });

        // Fabric Screen Mouse Clicks
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            // Handlers are asked in registration order; the first that returns true ends the loop
            // and the click is denied, so later handlers never see it. With no handlers, or when
            // none returns true, the click is allowed.
            ScreenMouseEvents.allowMouseClick(screen).register((s, mouseX, mouseY, button) -> {
                for (ScreenMouseClickHandler handler : mouseClickHandlers) {
                    if (handler.onMouseClick(s, mouseX, mouseY, button)) {
                        return false; // consumed -> cancel vanilla processing
                    }
                }
                return true;
            });
        });

        // Fabric Screen Render
        ScreenEvents.AFTER_INIT.register((client, screen, width, height) -> {
            // Registered on every init, so each screen gets its own after-render hook; listeners
            // run in registration order with that screen's render arguments.
            ScreenEvents.afterRender(screen).register((s, graphics, mouseX, mouseY, tickDelta) -> {
                for (PostScreenRenderListener listener : postRenderListeners) {
                    listener.onPostRender(s, graphics, mouseX, mouseY, tickDelta);
                }
            });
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

    @Override
    public void registerScreenMouseClickHandler(ScreenMouseClickHandler handler) {
        mouseClickHandlers.add(handler);
    }

}
