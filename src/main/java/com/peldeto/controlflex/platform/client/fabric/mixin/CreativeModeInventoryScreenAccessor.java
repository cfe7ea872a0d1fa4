package com.peldeto.controlflex.platform.client.fabric.mixin;

import net.minecraft.class_1761;
import net.minecraft.class_481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Accessor/Invoker mixin for CreativeModeInventoryScreen.
 * Used to query and modify the currently selected creative tab.
 */
@Mixin(class_481.class)
public interface CreativeModeInventoryScreenAccessor {

    /**
     * Static because the target field is static, so it can be read without a screen instance.
     */
    @Accessor("field_2896")
    static class_1761 controlflex$getSelectedTab() {
        // Mixin replaces this body when the accessor is applied; the throw runs only if it was
        // not.
        throw new AssertionError();
    }

    @Invoker("method_2466")
    void controlflex$invokeSelectTab(class_1761 tab);
}
