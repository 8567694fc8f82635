// Stand-in for Forge's event bus implementation.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> handler) {}

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != isClass) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            method.setAccessible(true);
            Object receiver = isClass ? null : target;
            listeners.add(new Listener(method.getParameterTypes()[0], event -> invoke(method, receiver, event)));
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error err) throw err;
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The event type of a lambda listener is not kept at run time, so it is found when an event does not fit it. */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The event type is learned by catching ClassCastException; Forge resolves a lambda's type
        // when it is added.
        listeners.add(new Listener(null, event -> {
            try {
                ((Consumer<Event>) listener).accept(event);
            } catch (ClassCastException e) {
                // Thrown by the lambda's own cast (its frame is hidden, so the top frame is here): another event type.
                if (e.getStackTrace().length == 0 || !e.getStackTrace()[0].getClassName().startsWith(EventBus.class.getName())) throw e;
            }
        }));
    }

    @Override
    public void post(Event event) {
        // Handlers run in the order added, without Forge's priorities or cancellation.
        for (Listener listener : List.copyOf(listeners)) {
            if (listener.type == null || listener.type.isInstance(event)) listener.handler.accept(event);
        }
    }
}
