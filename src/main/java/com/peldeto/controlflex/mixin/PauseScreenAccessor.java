/*
 * Mixin accessor that reads PauseScreen's showPauseMenu field, which the class itself does not
 * expose.
 */
package com.peldeto.controlflex.mixin;

import net.minecraft.client.gui.screens.PauseScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(PauseScreen.class)
public interface PauseScreenAccessor {
    @Accessor("showPauseMenu")
    boolean controlflex$showsPauseMenu();
}
