package com.peldeto.controlflex.mixin;

import com.mojang.blaze3d.platform.InputConstants;
import com.peldeto.controlflex.access.KeyMappingAccess;
import com.peldeto.controlflex.compat.InputCompat;

import net.minecraft.client.settings.KeyBinding;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Puts {@link KeyMappingAccess} on the game's key binding: the key it is bound to, as an
 * {@link InputCompat.Input} of the same type and code.
 */
@Mixin(KeyBinding.class)
public abstract class KeyMappingAccessor implements KeyMappingAccess {

    @Override
    public InputCompat.Input controlflex$getKey() {
        // The binding keeps its key as the game's own key object; the type names match.
        InputConstants.Key key = ((KeyBinding) (Object) this).getKey();
        return InputCompat.getKey(InputCompat.Type.valueOf(key.getType().name()), key.getValue());
    }
}
