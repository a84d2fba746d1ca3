// Stand-in for Fabric API's event: listeners kept in registration order, one invoker calling each.
package net.fabricmc.fabric.api.event;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * An event of listener type {@code T}. The invoker is built once from the live, ordered listener
 * list, so listeners registered later are called too (the list is copy-on-write, so a listener may
 * register another while the event runs).
 */
public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** {@code invokerFactory} turns the ordered listener list into one listener that calls each. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(Collections.unmodifiableList(listeners));
    }

    public void register(T listener) {
        if (listener == null) throw new NullPointerException("listener");
        listeners.add(listener);
    }

    /** The listener that calls every registered listener in order. */
    public T invoker() {
        return invoker;
    }
}
