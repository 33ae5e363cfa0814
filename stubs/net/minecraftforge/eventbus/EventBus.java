// Stand-in for Forge (host mod loader, not served here): only what AlriTix and its example call.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object target, Method method) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        final boolean statics = target instanceof Class<?>;
        final Class<?> type = statics ? (Class<?>) target : target.getClass();
        final int before = listeners.size();
        for (Method method : type.getMethods()) {
            // Methods taking other than one parameter are skipped here, whereas Forge throws
            // IllegalArgumentException for such a @SubscribeEvent method.
            if (method.isAnnotationPresent(SubscribeEvent.class)
                    && Modifier.isStatic(method.getModifiers()) == statics
                    && method.getParameterCount() == 1) {
                listeners.add(new Listener(statics ? null : target, method));
            }
        }
        // As in Forge, registering something with no subscriber methods is an error.
        if (listeners.size() == before) {
            throw new IllegalArgumentException(type + " has no @SubscribeEvent methods to register");
        }
    }

    @Override
    public void post(Event event) {
        // Listeners run in registration order; this stub has no EventPriority ordering as Forge
        // has.
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    listener.method.invoke(listener.target, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Listener " + listener.method + " failed", e);
                }
            }
        }
    }
}
