package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 1.12-era Forge event bus: {@link #register(Object)} takes every public
 * {@link SubscribeEvent} method of the object that has one parameter, and {@link #post(Object)}
 * calls those whose parameter type accepts the event, in registration order.
 */
public class EventBus {

    private record Handler(Object owner, Method method) {}

    private final List<Handler> handlers = new ArrayList<>();

    public void register(Object target) {
        for (Method m : target.getClass().getMethods()) {
            if (m.isAnnotationPresent(SubscribeEvent.class) && m.getParameterCount() == 1) {
                handlers.add(new Handler(target, m));
            }
        }
    }

    /** Posts the event to every handler that takes it; a handler's exception reaches the poster. */
    public void post(Object event) {
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method().invoke(h.owner(), event);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
