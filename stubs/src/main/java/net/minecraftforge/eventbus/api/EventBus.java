// Stand-in for Forge 47 (the game is not available here): an event bus that dispatches by event type, subtypes included.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> handler) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /** A Class takes its static @SubscribeEvent methods, any other object its instance ones. */
    @Override public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method m : type.getDeclaredMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != statics
                    || m.getParameterCount() != 1) continue;
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(m.getParameterTypes()[0], event -> {
                try {
                    m.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    /** A lambda's event type is erased: it is called for every event and skipped where its cast fails. */
    @Override @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(null, (Consumer<Event>) listener));
    }

    @Override @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) {
        listeners.add(new Listener(type, (Consumer<Event>) listener));
    }

    @Override public boolean post(Event event) {
        for (Listener l : listeners) {
            if (l.type() == null) {
                try {
                    l.handler().accept(event);
                } catch (ClassCastException e) {
                    StackTraceElement[] trace = e.getStackTrace();
                    if (trace.length == 0 || !trace[0].getClassName().equals(EventBus.class.getName())) throw e;
                }
            } else if (l.type().isInstance(event)) {
                l.handler().accept(event);
            }
        }
        return event.isCanceled();
    }
}
