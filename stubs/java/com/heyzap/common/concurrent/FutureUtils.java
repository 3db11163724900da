// Stand-in for the Heyzap SDK's FutureUtils (not served).
package com.heyzap.common.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public final class FutureUtils {
    private FutureUtils() {
    }

    /** Completes target the same way source completes, on the executor (directly when null). */
    public static <T> void forward(final ResultFuture<T> source, final ResultFuture<T> target, Executor executor) {
        source.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    target.set(source.get());
                } catch (ExecutionException e) {
                    target.setException(e.getCause());
                } catch (Exception e) {
                    target.setException(e);
                }
            }
        }, executor);
    }
}
