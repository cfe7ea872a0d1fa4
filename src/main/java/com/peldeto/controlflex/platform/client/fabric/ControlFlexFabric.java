/*
 * Fabric client entry point: it logs, runs the shared ControlFlex.init, then runs the early-init
 * pass if the lifecycle service is the Fabric one, and registers a reload listener that reloads
 * glyph resources. ControlFlex.init runs before executeEarlyInit, so any tasks queued through
 * onEarlyInit during init are already in the list when that pass runs them. The reload listener is
 * registered through ResourceManagerHelper for the resource type class_3264.field_14188.
 */
package com.peldeto.controlflex.platform.client.fabric;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.guide.font.ClientGlyphResources;
import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.util.ControlFlexLogger;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3302;
import net.minecraft.class_3695;

/**
 * Fabric 模组入口
 */
public class ControlFlexFabric implements ClientModInitializer {

    /**
     * Fixed id that getFabricId returns, so Fabric can tell the glyph listener apart from other
     * reload listeners.
     */
    private static final class_2960 GLYPH_MAPPING_RELOAD_ID =
            class_2960.method_60654("controlflex:glyph_mappings");

    @Override
    public void onInitializeClient() {
        ControlFlexLogger.logInfo("ControlFlexFabric mod loading...");

        ControlFlex.init();

        // The early-init pass runs only when the service is the Fabric implementation; with any
        // other implementation this step is skipped without a message.
        if (Services.LIFECYCLE instanceof FabricClientLifecycle fabricLifecycle) {
            fabricLifecycle.executeEarlyInit();
        }

        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(
                new IdentifiableResourceReloadListener() {
                    @Override
                    public class_2960 getFabricId() {
                        return GLYPH_MAPPING_RELOAD_ID;
                    }

                    @Override
                    public CompletableFuture<Void> method_25931(class_3302.class_4045 preparationBarrier,
                                                                class_3300 resourceManager,
                                                                class_3695 preparationsProfiler,
                                                                class_3695 reloadProfiler,
                                                                Executor backgroundExecutor,
                                                                Executor gameExecutor) {
                        // The whole reload runs on the background executor during the preparation
                        // stage, and the future then waits on preparationBarrier.method_18352, so
                        // no work is left for the game executor. If reload throws, the future
                        // completes exceptionally and thenCompose skips the barrier step.
                        return CompletableFuture.runAsync(
                                () -> ClientGlyphResources.getInstance().reload(resourceManager),
                                backgroundExecutor
                        ).thenCompose(preparationBarrier::method_18352);
                    }
                });

        ControlFlexLogger.logInfo("ControlFlexFabric mod loaded successfully");
    }

}
