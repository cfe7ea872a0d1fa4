/*
 * Collects handlers registered through IClientLifecycle in one list per kind and replays NeoForge
 * game-bus events to them. Client tick Pre/Post become START/END, render frame Pre/Post become
 * START/END, the Post event of the hotbar GUI layer drives HUD renderers, and game shutdown runs
 * the stopping tasks. Early-init and key-mapping-ready tasks are not driven by events;
 * ControlFlexNeoForge calls the two fire methods once during client setup. Handlers run in
 * registration order, and an exception from one stops the rest of that dispatch.
 */
package com.peldeto.controlflex.platform.client.neoforge;

import com.peldeto.controlflex.platform.services.IClientLifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.client.DeltaTracker;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.GameShuttingDownEvent;

/**
 * NeoForge 客户端生命周期适配：把 NeoForge 的 tick / 渲染 / 停止事件转译为
 * {@link IClientLifecycle} 接口，使 common 模块不感知 NeoForge 细节。
 * <p>
 * 渲染 tick / HUD 渲染基于 {@code RenderFrameEvent.Pre} / {@code RenderFrameEvent.Post}
 * 与 {@code RenderGuiLayerEvent.Post}。
 */
public class NeoForgeClientLifecycle implements IClientLifecycle {

    /**
     * These are copy-on-write lists, so each dispatch loop walks a snapshot. A handler registered
     * during a dispatch is first called on the next event, and registering from another thread
     * does not disturb a running loop.
     */
    private final List<Runnable> earlyInitTasks = new CopyOnWriteArrayList<>();
    private final List<Runnable> keyMappingsReadyTasks = new CopyOnWriteArrayList<>();
    private final List<Consumer<ClientTickPhase>> clientTickHandlers = new CopyOnWriteArrayList<>();
    private final List<Consumer<RenderTickPhase>> renderTickHandlers = new CopyOnWriteArrayList<>();
    private final List<IHudRenderer> hudRenderHandlers = new CopyOnWriteArrayList<>();
    private final List<Runnable> clientStoppingTasks = new CopyOnWriteArrayList<>();

    /**
     * volatile 保证可见性：由 fireKeyMappingsReady 写入，可能被其他线程读取。
     */
    private volatile boolean keyMappingsReady = false;

    /**
     * Subscribes to the game event bus as soon as the instance is built, which for the shared
     * instance happens when Services initializes. Handlers registered later are still reached,
     * because the listeners read the lists on each event.
     */
    public NeoForgeClientLifecycle() {
        // 客户端 tick
        NeoForge.EVENT_BUS.addListener(this::onClientTickPre);
        NeoForge.EVENT_BUS.addListener(this::onClientTickPost);

        // 渲染帧 / HUD 渲染
        NeoForge.EVENT_BUS.addListener(this::onRenderFramePre);
        NeoForge.EVENT_BUS.addListener(this::onRenderFramePost);
        NeoForge.EVENT_BUS.addListener(this::onHudRender);

        // 客户端停止
        NeoForge.EVENT_BUS.addListener(this::onGameShuttingDown);
    }

    /**
     * 触发早期初始化回调（在 FMLClientSetupEvent 的 enqueueWork 内调用）。
     */
    public void fireEarlyInit() {
        // Runs only the tasks registered before this call; nothing is kept for replay, so a task
        // added afterwards is never run.
        for (Runnable task : earlyInitTasks) {
            task.run();
        }
    }

    /**
     * 标记 KeyMapping 可用并触发对应回调（在 FMLClientSetupEvent 的 enqueueWork 内调用）。
     */
    public void fireKeyMappingsReady() {
        // The flag is set before the tasks run, so a task that checks isKeyMappingsReady already
        // sees true. Callers that register after this point must rely on the flag, since their
        // tasks will not run.
        keyMappingsReady = true;
        for (Runnable task : keyMappingsReadyTasks) {
            task.run();
        }
    }

    // ============ NeoForge 事件分发 ============

    private void onClientTickPre(ClientTickEvent.Pre event) {
        for (Consumer<ClientTickPhase> handler : clientTickHandlers) {
            handler.accept(ClientTickPhase.START);
        }
    }

    private void onClientTickPost(ClientTickEvent.Post event) {
        for (Consumer<ClientTickPhase> handler : clientTickHandlers) {
            handler.accept(ClientTickPhase.END);
        }
    }

    private void onRenderFramePre(RenderFrameEvent.Pre event) {
        dispatchRenderTick(RenderTickPhase.START);
    }

    private void onRenderFramePost(RenderFrameEvent.Post event) {
        dispatchRenderTick(RenderTickPhase.END);
    }

    private void dispatchRenderTick(RenderTickPhase phase) {
        for (Consumer<RenderTickPhase> handler : renderTickHandlers) {
            handler.accept(phase);
        }
    }

    /**
     * 在 hotbar 图层之后回调各 HUD 渲染器提取渲染状态。
     */
    private void onHudRender(RenderGuiLayerEvent.Post event) {
        // Only the hotbar layer's Post event passes this check, so HUD renderers are called once
        // per frame, after the hotbar has been drawn.
        if (!event.getName().equals(VanillaGuiLayers.HOTBAR)) return;
        DeltaTracker tracker = event.getPartialTick();
        float partialTick = tracker.getGameTimeDeltaPartialTick(false);
        for (IHudRenderer handler : hudRenderHandlers) {
            handler.extractRenderState(event.getGuiGraphics(), partialTick);
        }
    }

    // ============ IClientLifecycle 实现 ============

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

    @Override
    public boolean isKeyMappingsReady() {
        return keyMappingsReady;
    }

    private void onGameShuttingDown(GameShuttingDownEvent event) {
        for (Runnable task : clientStoppingTasks) {
            task.run();
        }
    }
}
