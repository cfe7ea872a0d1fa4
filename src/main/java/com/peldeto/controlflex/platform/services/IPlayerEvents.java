package com.peldeto.controlflex.platform.services;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Player events of the loader. */
public interface IPlayerEvents {

    /** Damage taken by a player. */
    @FunctionalInterface
    interface LivingDamageListener {
        void onDamage(LivingEntity entity, DamageSource source, float amount);
    }

    void registerLivingDamageListener(LivingDamageListener handler);
}
