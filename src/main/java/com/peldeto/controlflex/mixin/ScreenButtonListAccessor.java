package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.ScreenButtonListAccess;

import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Generated {@code @Accessor} for the button list declared on {@link GuiScreen},
 * exposed through {@link ScreenButtonListAccess}.
 */
@Mixin(GuiScreen.class)
public abstract class ScreenButtonListAccessor implements ScreenButtonListAccess {

    @Override
    @Accessor("buttonList")
    public abstract List<GuiButton> controlflex$getButtonList();
}
