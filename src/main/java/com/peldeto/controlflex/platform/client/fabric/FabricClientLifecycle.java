/*
 * Collects handlers registered through IClientLifecycle in copy-on-write lists and runs them from
 * Fabric callbacks that the constructor hooks once: client tick start and end, client stopping,
 * and HUD render. Early-init tasks run only when executeEarlyInit is called. Key-mapping-ready
 * tasks run once, at the first client tick start and before that tick's START handlers.
 * Render-tick handlers run only when fireRenderTick is called. Tasks added to a one-shot list
 * after its pass has fired are kept but never run.
 */
package com.peldeto.controlflex.platform.client.fabric;

import com.peldeto.controlflex.platform.services.IClientLifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/**
 * Fabric 客户端生命周期事件实现
 * <p>
 * 包装 Fabric API 的各种 Client*Event 回调，统一入口
 */
public class FabricClientLifecycle implements IClientLifecycle {

    /**
     * Copy-on-write lists let a handler register another handler while a loop is iterating; the
     * loop works on a snapshot, so the new handler runs from the next event on.
     */
    private final List<Runnable> earlyInitTasks = new CopyOnWriteArrayList<>();
    private final List<Runnable> keyMappingsReadyTasks = new CopyOnWriteArrayList<>();
    private final List<Consumer<ClientTickPhase>> clientTickHandlers = new CopyOnWriteArrayList<>();
    private final List<Consumer<RenderTickPhase>> renderTickHandlers = new CopyOnWriteArrayList<>();
    private final List<IHudRenderer> hudRenderHandlers = new CopyOnWriteArrayList<>();
    private final List<Runnable> clientStoppingTasks = new CopyOnWriteArrayList<>();

    /**
     * One-shot flags, set before the tasks run, so a task that triggers the same pass again does
     * not run the list a second time.
     */
    private boolean earlyInitExecuted = false;
    private boolean keyMappingsReadyExecuted = false;

    public FabricClientLifecycle() {
        // The ready pass is tied to the first tick start, so isKeyMappingsReady stays false until
        // the client has ticked once.
        ClientTickEvents.START_CLIENT_TICK.register(mc -> {
            fireKeyMappingsReadyIfNeeded();
            for (Consumer<ClientTickPhase> handler : clientTickHandlers) {
                handler.accept(ClientTickPhase.START);
            }
        });

        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            for (Consumer<ClientTickPhase> handler : clientTickHandlers) {
                handler.accept(ClientTickPhase.END);
            }
        });

        ClientLifecycleEvents.CLIENT_STOPPING.register(mc -> {
            for (Runnable task : clientStoppingTasks) {
                task.run();
            }
        });

        HudRenderCallback.EVENT.register((guiGraphics, deltaTracker) -> {
            for (IHudRenderer handler : hudRenderHandlers) {
                // The partial tick is computed inside the loop, so it is fetched again for each
                // renderer, and never fetched when no renderer is registered.
                float partialTick = deltaTracker.method_60637(false);
                handler.render(guiGraphics, partialTick);
            }
        });
    }

    /**
     * Runs earlyInitTasks once; later calls return at once.
     */
    public void executeEarlyInit() {
        if (earlyInitExecuted) return;
        earlyInitExecuted = true;
        for (Runnable task : earlyInitTasks) {
            task.run();
        }
    }

    private void fireKeyMappingsReadyIfNeeded() {
        if (keyMappingsReadyExecuted) return;
        keyMappingsReadyExecuted = true;
        for (Runnable task : keyMappingsReadyTasks) {
            task.run();
        }
    }

    @Override
    public boolean isKeyMappingsReady() {
        return keyMappingsReadyExecuted;
    }

    /**
     * 触发渲染 TICK 事件
     */
    public void fireRenderTick(boolean isStart) {
        // isStart true maps to START and false to END; the caller decides when a render tick
        // begins or ends.
        RenderTickPhase phase = isStart ? RenderTickPhase.START : RenderTickPhase.END;
        for (Consumer<RenderTickPhase> handler : renderTickHandlers) {
            handler.accept(phase);
        }
    }

    @Override
    public void onEarlyInit(Runnable task) {
        earlyInitTasks.add(task);
    }

    @Override
    public void onKeyMappingsReady(Runnable task) {
        keyMappingsReadyTasks.add(task);
    }

    @Override
    public void registerClientTick(Consumer<ClientTickPhase> handler) {
        clientTickHandlers.add(handler);
    }

    @Override
    public void registerRenderTick(Consumer<RenderTickPhase> handler) {
        renderTickHandlers.add(handler);
    }

    @Override
    public void registerHudRender(IHudRenderer renderer) {
        hudRenderHandlers.add(renderer);
    }

    @Override
    public void registerClientStopping(Runnable task) {
        clientStoppingTasks.add(task);
    }

}
