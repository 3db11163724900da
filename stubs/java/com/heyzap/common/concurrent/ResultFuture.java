// Stand-in for the Heyzap SDK's ResultFuture (not served): a future completed once by set or setException.
package com.heyzap.common.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ResultFuture<T> implements Future<T> {
    private boolean done;
    private boolean cancelled;
    private T value;
    private Throwable failure;
    private final List<Runnable> listeners = new ArrayList<Runnable>();

    public static <T> ResultFuture<T> create() {
        return new ResultFuture<T>();
    }

    /** Completes with a value; false if already complete. */
    public boolean set(T value) {
        return complete(value, null, false);
    }

    /** Completes with a failure; false if already complete. */
    public boolean setException(Throwable t) {
        return complete(null, t, false);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(null, null, true);
    }

    private boolean complete(T v, Throwable t, boolean cancel) {
        List<Runnable> toRun;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            value = v;
            failure = t;
            cancelled = cancel;
            notifyAll();
            toRun = new ArrayList<Runnable>(listeners);
            listeners.clear();
        }
        for (Runnable r : toRun) {
            r.run();
        }
        return true;
    }

    /** Runs the listener on the executor (or directly when null) once the future is complete. */
    public void addListener(final Runnable listener, final Executor executor) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (executor == null) {
                    listener.run();
                } else {
                    executor.execute(listener);
                }
            }
        };
        synchronized (this) {
            if (!done) {
                listeners.add(r);
                return;
            }
        }
        r.run();
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public synchronized T get() throws InterruptedException, ExecutionException {
        while (!done) {
            wait();
        }
        return result();
    }

    @Override
    public synchronized T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (!done) {
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return result();
    }

    private T result() throws ExecutionException {
        if (cancelled) {
            throw new CancellationException();
        }
        if (failure != null) {
            throw new ExecutionException(failure);
        }
        return value;
    }
}
