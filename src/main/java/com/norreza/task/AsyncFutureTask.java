/*
 * FutureTask that keeps its owning BaseAsyncTask, so ThreadPoolTaskExecutor can read the owner's
 * priority and timeout flag and cancel the owner through onComplete.
 */
package com.norreza.task;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class AsyncFutureTask<V> extends FutureTask<V> {

    private BaseAsyncTask<?, ?, ?> owner = null;

    public AsyncFutureTask(Callable<V> callable, BaseAsyncTask<?, ?, ?> owner) {
        super(callable);
        this.owner = owner;
    }

    public BaseAsyncTask<?, ?, ?> getOwner() {
        return this.owner;
    }

    /**
     * Called when the owning task should be cancelled.
     */
    protected abstract void onComplete();
}
