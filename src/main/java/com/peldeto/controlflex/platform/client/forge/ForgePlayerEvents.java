/*
 * Forwards Forge's LivingDamageEvent to registered listeners only when the damaged entity is a
 * Player; each listener gets the entity, damage source and amount, in registration order.
 */
package com.peldeto.controlflex.platform.client.forge;

import com.peldeto.controlflex.platform.services.IPlayerEvents;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

public class ForgePlayerEvents implements IPlayerEvents {

    /**
     * Copy-on-write so listeners may register during dispatch; the running loop keeps its
     * snapshot.
     */
    private final List<LivingDamageListener> listeners = new CopyOnWriteArrayList<>();

    public ForgePlayerEvents() {
        MinecraftForge.EVENT_BUS.addListener(this::onLivingDamage);
    }

    private void onLivingDamage(LivingDamageEvent event) {
        // Non-players stop here; a player is still passed on typed as a LivingEntity.
        if (!(event.getEntity() instanceof Player)) return;
        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();
        float amount = event.getAmount();
        for (LivingDamageListener listener : listeners) {
            listener.onDamage(entity, source, amount);
        }
    }

    @Override
    public void registerLivingDamageListener(LivingDamageListener handler) {
        listeners.add(handler);
    }
}
