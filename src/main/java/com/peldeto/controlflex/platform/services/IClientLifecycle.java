package com.peldeto.controlflex.platform.services;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Client lifecycle hooks of the loader: early init, key-mappings-ready, client and render ticks,
 * HUD rendering and shutdown. Shared code registers here; the platform implementation fires them.
 */
public interface IClientLifecycle {

    /** Client tick phases: START before the game's tick work, END after it. */
    enum ClientTickPhase { START, END }

    /** Render frame phases: START before the frame is drawn, END after it. */
    enum RenderTickPhase { START, END }

    /** Draws on the HUD after the hotbar layer. */
    @FunctionalInterface
    interface IHudRenderer {
        void extractRenderState(GuiGraphics graphics, float partialTick);
    }

    void onEarlyInit(Runnable task);

    void onKeyMappingsReady(Runnable task);

    boolean isKeyMappingsReady();

    void registerClientTick(Consumer<ClientTickPhase> handler);

    void registerRenderTick(Consumer<RenderTickPhase> handler);

    void registerHudRender(IHudRenderer renderer);

    void registerClientStopping(Runnable task);
}
