package com.peldeto.controlflex.platform.client.forge.mixin;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.client.gui.CreativeTabsScreenPage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(CreativeModeInventoryScreen.class)
public interface CreativeModeInventoryScreenAccessor {

    /** Имя ремаппится: в рабочем окружении ищется обфусцированное имя поля, в dev — {@code selectedTab}. */
    @Accessor("selectedTab")
    static CreativeModeTab controlflex$getSelectedTab() {
        // Mixin replaces this body when applied; reaching the throw means the accessor was not
        // applied.
        throw new AssertionError();
    }

    @Invoker("selectTab")
    void controlflex$invokeSelectTab(CreativeModeTab tab);

    /** Forge-поле — имя одинаково в рабочем окружении и в dev-runtime, {@code remap = false}. */
    @Accessor(value = "pages", remap = false)
    List<CreativeTabsScreenPage> controlflex$getPages();

    @Accessor(value = "currentPage", remap = false)
    CreativeTabsScreenPage controlflex$getCurrentPage();

    /**
     * Same field as the getter; Mixin tells getter from setter by the void return and single
     * parameter.
     */
    @Accessor(value = "currentPage", remap = false)
    void controlflex$setCurrentPage(CreativeTabsScreenPage page);
}
