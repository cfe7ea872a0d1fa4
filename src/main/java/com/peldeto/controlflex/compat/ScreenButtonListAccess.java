package com.peldeto.controlflex.compat;

import java.util.List;

import net.minecraft.client.gui.GuiButton;

/**
 * Reads a {@link net.minecraft.client.gui.GuiScreen}'s registered
 * {@code GuiButton} list ({@code field_146292_n}, a protected field) for the
 * interactive-element scan. Implemented by a mixin accessor.
 */
public interface ScreenButtonListAccess {

    /** The screen's clickable {@code GuiButton} elements. */
    List<GuiButton> controlflex$getButtonList();
}
