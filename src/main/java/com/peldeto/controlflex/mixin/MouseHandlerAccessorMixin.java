package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.MouseHandlerAccess;

import net.minecraft.util.MouseHelper;

import org.lwjgl.input.Mouse;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Implements {@link MouseHandlerAccess} on {@link MouseHelper}: the middle button
 * reads as down only when the LWJGL mouse exists, has more than two buttons, and
 * button 2 is held.
 */
@Mixin(MouseHelper.class)
public abstract class MouseHandlerAccessorMixin implements MouseHandlerAccess {

    @Override
    public boolean controlflex$isMiddleDown() {
        // Order matters: the mouse must exist before it is queried, and index 2 exists only with
        // three or more buttons.
        return Mouse.isCreated() && Mouse.getButtonCount() > 2 && Mouse.isButtonDown(2);
    }
}
