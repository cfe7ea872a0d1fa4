/*
 * Collects callbacks from platform-neutral code into copy-on-write lists and fans Forge events out
 * to them in registration order. Client setup arrives once on the mod bus, and its queued work
 * raises the key-mapping flag, then runs every early-init task, then every key-mapping task.
 * Client ticks, render ticks and the post-hotbar HUD pass come from the Forge runtime bus and are
 * translated into this interface's phase enums or render arguments before dispatch. Stopping tasks
 * run only when fireClientStopping() is called.
 */
package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.platform.services.IClientLifecycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

public class ForgeClientLifecycle implements IClientLifecycle {

    /**
     * Copy-on-write lists let a callback register another during dispatch without a
     * ConcurrentModificationException; the loop in progress iterates a snapshot, so a new entry
     * first runs on the next dispatch.
     */
    private final List<Runnable> earlyInitTasks = new CopyOnWriteArrayList<>();
    private final List<Runnable> keyMappingsReadyTasks = new CopyOnWriteArrayList<>();
    private final List<Consumer<ClientTickPhase>> clientTickHandlers = new CopyOnWriteArrayList<>();
    private final List<Consumer<RenderTickPhase>> renderTickHandlers = new CopyOnWriteArrayList<>();
    private final List<IHudRenderer> hudRenderHandlers = new CopyOnWriteArrayList<>();

    private final List<Runnable> clientStoppingTasks = new CopyOnWriteArrayList<>();

    /**
     * Volatile so the write made by the queued setup work is visible to any thread that later
     * reads isKeyMappingsReady().
     */
    private volatile boolean keyMappingsReady = false;

    public ForgeClientLifecycle() {
        // Needs ControlFlexForge's constructor to have run already, since the mod bus comes from
        // its static field.
        IEventBus modBus = ControlFlexForge.modEventBus();

        // FMLClientSetupEvent → Mod 事件总线（生命周期）
        modBus.addListener(this::onClientSetup);

        // TickEvent / RenderGuiOverlayEvent → Forge EVENT_BUS (runtime events)
        MinecraftForge.EVENT_BUS.addListener(this::onClientTick);
        MinecraftForge.EVENT_BUS.addListener(this::onRenderTick);
        MinecraftForge.EVENT_BUS.addListener(this::onHudRender);
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // Forge 事件处理
    // ═══════════════════════════════════════════════════════════════════════════

    private void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers this block to Forge's main-thread work queue instead of the parallel
        // setup thread. Tasks registered after this block has run are never run by this class,
        // because these two lists are read only here.
        event.enqueueWork(() -> {
            keyMappingsReady = true;
            for (Runnable task : earlyInitTasks) {
                task.run();
            }
            for (Runnable task : keyMappingsReadyTasks) {
                task.run();
            }
        });
    }

    private void onClientTick(TickEvent.ClientTickEvent event) {
        // Any phase other than START maps to END.
        ClientTickPhase phase = event.phase == TickEvent.Phase.START
                ? ClientTickPhase.START : ClientTickPhase.END;
        for (Consumer<ClientTickPhase> handler : clientTickHandlers) {
            handler.accept(phase);
        }
    }

    private void onRenderTick(TickEvent.RenderTickEvent event) {
        RenderTickPhase phase = event.phase == TickEvent.Phase.START
                ? RenderTickPhase.START : RenderTickPhase.END;
        for (Consumer<RenderTickPhase> handler : renderTickHandlers) {
            handler.accept(phase);
        }
    }

    private void onHudRender(RenderGuiOverlayEvent.Post event) {
        // Fire only once per frame, after the hotbar overlay
        if (event.getOverlay() != VanillaGuiOverlay.HOTBAR.type()) {
            return;
        }
        // Handlers draw with the event's GuiGraphics and partial tick.
        for (IHudRenderer handler : hudRenderHandlers) {
            handler.render(event.getGuiGraphics(), event.getPartialTick());
        }
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // IClientLifecycle 接口实现
    // ═══════════════════════════════════════════════════════════════════════════

    @Override
    public void onEarlyInit(Runnable task) {
        // Tasks added here run once at client setup, before all key-mapping tasks.
        earlyInitTasks.add(task);
    }

    @Override
    public void onKeyMappingsReady(Runnable task) {
        keyMappingsReadyTasks.add(task);
    }

    @Override
    public boolean isKeyMappingsReady() {
        return keyMappingsReady;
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
    public void registerHudRender(IHudRenderer handler) {
        hudRenderHandlers.add(handler);
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // 客户端停止
    // ═══════════════════════════════════════════════════════════════════════════

    public void fireClientStopping() {
        // Runs tasks in registration order; an exception from one skips the rest.
        for (Runnable task : clientStoppingTasks) {
            task.run();
        }
    }

    @Override
    public void registerClientStopping(Runnable task) {
        clientStoppingTasks.add(task);
    }
}
