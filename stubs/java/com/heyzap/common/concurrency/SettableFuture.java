// Stand-in for the Heyzap SDK's SettableFuture (not served): the same single-completion future as ResultFuture.
package com.heyzap.common.concurrency;

import com.heyzap.common.concurrent.ResultFuture;

public class SettableFuture<T> extends ResultFuture<T> {
    public static <T> SettableFuture<T> create() {
        return new SettableFuture<T>();
    }
}
