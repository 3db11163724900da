// Stand-in for the Heyzap SDK's EventStream (not served): hands each published event to its listeners.
package com.heyzap.common.events;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class EventStream<T> {
    public interface Listener<T> {
        void onEvent(T event);
    }

    private final CopyOnWriteArrayList<Registration<T>> registrations = new CopyOnWriteArrayList<Registration<T>>();

    public static <T> EventStream<T> create() {
        return new EventStream<T>();
    }

    /** Republishes every event of source on target. */
    public static <T> void forward(EventStream<T> source, final EventStream<T> target, Executor executor) {
        source.addListener(new Listener<T>() {
            @Override
            public void onEvent(T event) {
                target.publish(event);
            }
        }, executor);
    }

    /** Listener runs on the executor, or directly when it is null. */
    public void addListener(Listener<T> listener, Executor executor) {
        registrations.add(new Registration<T>(listener, executor));
    }

    public void publish(final T event) {
        for (final Registration<T> r : registrations) {
            if (r.executor == null) {
                r.listener.onEvent(event);
            } else {
                r.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        r.listener.onEvent(event);
                    }
                });
            }
        }
    }

    private static final class Registration<T> {
        final Listener<T> listener;
        final Executor executor;

        Registration(Listener<T> listener, Executor executor) {
            this.listener = listener;
            this.executor = executor;
        }
    }
}
