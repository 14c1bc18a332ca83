// Part of the stand-in for Minecraft/Forge/GeckoLib (see README): not Forge's code.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

// The stand-in's event bus: listeners run in registration order.
public class SimpleEventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public void register(Object target) {
        if (!registered.add(target)) return;
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method m : type.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
            if (Modifier.isStatic(m.getModifiers()) != statics) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + (statics
                        ? " must be static when its class is registered" : " must not be static when an instance is registered"));
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            }
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(params[0], event -> {
                try {
                    m.invoke(receiver, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException re) throw re;
                    if (cause instanceof Error err) throw err;
                    throw new IllegalStateException(cause);
                }
            }));
        }
    }

    // The event type of a lambda or method reference cannot be read, so it is learned on post:
    // a ClassCastException thrown by the lambda's own parameter cast means "not this event".
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        listeners.add(new Listener(null, (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.offer(event);
        }
        // This is always false, whereas Forge's bus returns whether a cancelable event was
        // cancelled.
        return false;
    }

    private static final class Listener {
        private final Class<?> eventType;
        private final Consumer<Event> consumer;
        private final Set<Class<?>> accepted = new HashSet<>();
        private final Set<Class<?>> rejected = new HashSet<>();

        Listener(Class<?> eventType, Consumer<Event> consumer) {
            this.eventType = eventType;
            this.consumer = consumer;
        }

        void offer(Event event) {
            Class<?> type = event.getClass();
            if (eventType != null) {
                if (eventType.isInstance(event)) consumer.accept(event);
                return;
            }
            if (rejected.contains(type)) return;
            if (accepted.contains(type)) {
                consumer.accept(event);
                return;
            }
            try {
                consumer.accept(event);
                accepted.add(type);
            } catch (ClassCastException e) {
                if (!thrownByLambdaCast(e)) throw e;
                rejected.add(type);
            }
        }

        // The lambda's frame is hidden, so its cast failure appears to come from offer() itself.
        private static boolean thrownByLambdaCast(ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length == 0) return false;
            StackTraceElement top = trace[0];
            return top.getClassName().contains("$$Lambda")
                    || (top.getClassName().equals(Listener.class.getName()) && top.getMethodName().equals("offer"));
        }
    }
}
