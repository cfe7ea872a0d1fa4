/*
 * Entry point that the mod loader constructs with the mod event bus; it hooks client setup and the
 * registration of client reload listeners. Setup work is queued through enqueueWork and runs
 * ControlFlex.init before the lifecycle callbacks. Anything init registers through
 * Services.LIFECYCLE therefore exists when the early-init and key-mapping-ready tasks fire. On
 * each resource reload, glyph resources are reloaded first, then cached panel rows, the pinyin
 * index and radial icons are invalidated.
 */
package com.peldeto.controlflex.platform.client.neoforge;

import com.peldeto.controlflex.ControlFlex;
import com.peldeto.controlflex.gui.panel.filter.BindingPanelCache;
import com.peldeto.controlflex.gui.radial.RadialIconRegistry;
import com.peldeto.controlflex.guide.font.ClientGlyphResources;
import com.peldeto.controlflex.platform.Services;
import com.peldeto.controlflex.util.ControlFlexLogger;
import com.peldeto.controlflex.util.pinyin.PinyinIndex;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;

/**
 * NeoForge 客户端入口。
 * <p>
 * 初始化顺序：
 * <ol>
 *   <li>{@code FMLClientSetupEvent} enqueueWork — 触发 {@link ControlFlex#init()}</li>
 *   <li>随后触发 {@link NeoForgeClientLifecycle#fireEarlyInit}</li>
 *   <li>随后触发 {@link NeoForgeClientLifecycle#fireKeyMappingsReady}</li>
 *   <li>{@code AddClientReloadListenersEvent} — 注册资源重载监听器</li>
 * </ol>
 */
@Mod("controlflex")
public class ControlFlexNeoForge {

    public ControlFlexNeoForge(IEventBus modEventBus) {
        ControlFlexLogger.logInfo("ControlFlexNeoForge mod loading...");

        modEventBus.addListener(this::onClientSetup);
        modEventBus.addListener(this::onAddClientReloadListeners);

        ControlFlexLogger.logInfo("ControlFlexNeoForge mod loaded successfully");
    }

    private void onClientSetup(FMLClientSetupEvent event) {
        event.enqueueWork(() -> {
            // init must come first, because early-init and key-mapping-ready tasks run only if
            // they were registered before the two fire calls below.
            ControlFlex.init();
            // 接口侧不暴露 fireEarlyInit / fireKeyMappingsReady（保持接口最小），
            // 故此处用模式匹配向下转型；非 NeoForge 实现时跳过。
            if (Services.LIFECYCLE instanceof NeoForgeClientLifecycle lifecycle) {
                lifecycle.fireEarlyInit();
                lifecycle.fireKeyMappingsReady();
            }
        });
    }

    private void onAddClientReloadListeners(AddClientReloadListenersEvent event) {
        event.addListener(
                Identifier.fromNamespaceAndPath("controlflex", "glyph_reload"),
                (ResourceManagerReloadListener) resourceManager -> {
                    ClientGlyphResources.getInstance().reload(resourceManager);
                    BindingPanelCache.invalidateAllRawRows();
                    PinyinIndex.INSTANCE.invalidateAll();
                    RadialIconRegistry.onResourcesReload();
                }
        );
    }
}
