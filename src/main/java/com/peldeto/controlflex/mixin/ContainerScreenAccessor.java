package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.ContainerScreenAccess;

import net.minecraft.client.gui.inventory.GuiContainer;
import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Makes every container screen a {@link ContainerScreenAccess}: its protected slot click, the slot
 * under the pointer and the panel's origin.
 */
@Mixin(GuiContainer.class)
public interface ContainerScreenAccessor extends ContainerScreenAccess {

    @Override
    @Invoker("handleMouseClick")
    void controlflex$handleMouseClick(Slot slot, int slotId, int mouseButton, ClickType clickType);

    @Override
    @Accessor("hoveredSlot")
    Slot controlflex$getHoveredSlot();

    @Override
    @Accessor("guiLeft")
    int controlflex$getGuiLeft();

    @Override
    @Accessor("guiTop")
    int controlflex$getGuiTop();
}
