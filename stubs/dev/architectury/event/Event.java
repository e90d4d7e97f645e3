// Stand-in for Architectury's Event: listeners kept in registration order and called in that order by the invoker.
package dev.architectury.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /**
     * The loop builds, from the live listener list, one listener that calls each of them.
     */
    public Event(Function<List<T>, T> loop) {
        this.invoker = loop.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
