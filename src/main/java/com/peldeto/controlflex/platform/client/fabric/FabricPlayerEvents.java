/*
 * Keeps living-damage listeners in a copy-on-write list and calls each one in registration order
 * when fireDamage is invoked, passing the entity, damage source and amount unchanged. A shared
 * INSTANCE exists, but the implicit public constructor allows other instances, each with its own
 * separate listener list.
 */
package com.peldeto.controlflex.platform.client.fabric;

import com.peldeto.controlflex.platform.services.IPlayerEvents;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_1282;
import net.minecraft.class_1309;

/**
 * Fabric 玩家事件实现
 * <p>
 * 通过 {@link #fireDamage} 分发伤害事件。
 */
public class FabricPlayerEvents implements IPlayerEvents {

    private final List<LivingDamageListener> listeners = new CopyOnWriteArrayList<>();

    public static final FabricPlayerEvents INSTANCE = new FabricPlayerEvents();

    /**
     * 触发所有注册的伤害监听器
     */
    public void fireDamage(class_1309 entity, class_1282 source, float amount) {
        // Listeners added while a fire is in progress are not called until the next fireDamage,
        // because iteration uses a snapshot of the list.
        for (LivingDamageListener listener : listeners) {
            listener.onDamage(entity, source, amount);
        }
    }

    @Override
    public void registerLivingDamageListener(LivingDamageListener handler) {
        listeners.add(handler);
    }

}
