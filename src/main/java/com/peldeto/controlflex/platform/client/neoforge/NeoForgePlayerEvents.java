/*
 * Relays post-damage events from the NeoForge game bus to registered listeners, but only when the
 * damaged entity is a Player. Listeners receive the entity, the damage source and the health
 * damage amount, in registration order.
 */
package com.peldeto.controlflex.platform.client.neoforge;

import com.peldeto.controlflex.platform.services.IPlayerEvents;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

/**
 * NeoForge 玩家事件抽象。把玩家的 {@code LivingDamageEvent.Post} 转译为
 * {@link IPlayerEvents.LivingDamageListener} 回调，使 common 模块不感知 NeoForge 细节。
 */
public class NeoForgePlayerEvents implements IPlayerEvents {

    private final List<LivingDamageListener> listeners = new CopyOnWriteArrayList<>();

    public NeoForgePlayerEvents() {
        // Subscribes at construction, so damage is relayed from the moment the instance exists,
        // and listeners added later are seen from the next event on.
        NeoForge.EVENT_BUS.addListener(this::onLivingDamage);
    }

    private void onLivingDamage(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof Player)) {
            return;
        }

        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();
        float amount = event.getHealthDamage();
        for (LivingDamageListener listener : listeners) {
            listener.onDamage(entity, source, amount);
        }
    }

    @Override
    public void registerLivingDamageListener(LivingDamageListener handler) {
        listeners.add(handler);
    }
}
