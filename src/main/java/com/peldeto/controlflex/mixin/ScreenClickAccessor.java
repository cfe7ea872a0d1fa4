package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.ScreenClickAccess;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the non-public {@link GuiScreen} input hooks through {@link ScreenClickAccess}.
 *
 * <p>The invokers become methods on {@link GuiScreen}, inherited by every screen
 * subclass, so {@code (ScreenClickAccess) gui} is a plain cast and the calls
 * reach the screen's own overrides.
 */
@Mixin(GuiScreen.class)
public abstract class ScreenClickAccessor implements ScreenClickAccess {

    /**
     * Reaches the screen's own mouseClicked override; callers must handle the IOException it
     * declares.
     */
    @Override
    @Invoker("mouseClicked")
    public abstract void controlflex$mouseClicked(int mouseX, int mouseY, int mouseButton) throws IOException;

    /**
     * Same contract as the click invoker, for button release.
     */
    @Override
    @Invoker("mouseReleased")
    public abstract void controlflex$mouseReleased(int mouseX, int mouseY, int mouseButton) throws IOException;

    /**
     * Character first, key code second, matching the vanilla keyTyped order.
     */
    @Override
    @Invoker("keyTyped")
    public abstract void controlflex$keyTyped(char typedChar, int keyCode) throws IOException;
}
