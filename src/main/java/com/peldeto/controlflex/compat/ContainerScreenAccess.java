/*
 * Declares what a container screen exposes: slot click handling, the hovered slot, and GUI left
 * and top offsets.
 */
package com.peldeto.controlflex.compat;

import net.minecraft.inventory.ClickType;
import net.minecraft.inventory.Slot;

public interface ContainerScreenAccess {
    void controlflex$handleMouseClick(Slot slot, int slotId, int mouseButton, ClickType clickType);
    Slot controlflex$getHoveredSlot();
    int controlflex$getGuiLeft();
    int controlflex$getGuiTop();
}
