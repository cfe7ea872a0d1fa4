package com.peldeto.controlflex.mixin;

import com.peldeto.controlflex.compat.MinecraftTimerAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Timer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Generated accessor for the engine's tick {@link Timer} field on {@link Minecraft}.
 */
@Mixin(Minecraft.class)
public interface MinecraftTimerAccessor extends MinecraftTimerAccess {

    /**
     * Reads the Minecraft field named timer; the name must match the target field.
     */
    @Override
    @Accessor("timer")
    Timer controlflex$getTimer();
}
