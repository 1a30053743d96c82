/*
 * Runs doInBackground once on ThreadPoolTaskExecutor and hands the result back through a static
 * Handler to onPostExecute or onCancelled. A task moves from PENDING to RUNNING on execute and to
 * FINISHED after finish, and its tag, priority and unique id can be set only while PENDING. Both
 * the worker and the future's done() try to post a result, and an atomic flag lets only the first
 * through, so finish runs once per task. Cancelling goes through the future, and onCancel runs
 * only on the first cancel.
 */
package com.norreza.task;

import android.os.Handler;
import android.os.Message;

import com.norreza.manager.UniqueId;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Single-use task. The future runs doInBackground on a pool thread, and the result comes back
 * through a Handler to finish().
 */
@SuppressWarnings("unchecked") public abstract class BaseAsyncTask<Params, Progress, Result> {
    private static final ThreadPoolTaskExecutor executor = ThreadPoolTaskExecutor.getInstance();
    /**
     * Built without a Looper argument, so it is bound to the Looper of the thread on which this
     * class is first initialised; finish and onPostExecute run there.
     */
    private static final ResultHandler handler = new ResultHandler();
    private volatile FbAsyncTaskStatus status = FbAsyncTaskStatus.PENDING;
    /**
     * Set by ThreadPoolTaskExecutor when the task outlives its timeout; the executor reads it to
     * know the task has already left the running counts.
     */
    private boolean timedOut = false;
    private int priority = ThreadPoolTaskExecutor.TASK_PRIORITY_LOW;
    private UniqueId uniqueId = null;
    private String tag = null;
    /**
     * Guards postResult so that only one DONE message is ever sent for this task.
     */
    private final AtomicBoolean resultDelivered = new AtomicBoolean(false);
    /**
     * Makes onCancel run only on the first cancel call, however many follow.
     */
    private final AtomicBoolean cancelRequested = new AtomicBoolean(false);
    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        @Override public Result call() throws Exception {
            // A future cancelled before it ran posts null without calling doInBackground;
            // otherwise the result is posted and also returned, so it becomes the future's value.
            return future.isCancelled() ? postResult(null) : postResult(doInBackground(params));
        }
    };
    private final AsyncFutureTask<Result> future = new AsyncFutureTask<Result>(worker, this) {
        // Runs when the future ends in any way; after a normal run the worker has already posted,
        // so this second post is dropped, while a cancel before start (CancellationException) or a
        // throwing doInBackground (ExecutionException) posts null here, so finish still runs.
        @Override protected void done() {
            try {
                Result result = get();
                postResult(result);
            } catch (InterruptedException e) {
            } catch (ExecutionException e) {
                postResult(null);
            } catch (CancellationException e) {
                postResult(null);
            } catch (Throwable t) {
                throw new RuntimeException("An error occured while executing doInBackground()", t);
            }
        }

        @Override protected void onComplete() {
            cancelTask();
        }
    };

    public enum FbAsyncTaskStatus {
        PENDING, RUNNING, FINISHED
    }

    public void setTag(String tag) {
        if (status != FbAsyncTaskStatus.PENDING) {
            throw new IllegalStateException("the task is already running");
        }
        this.tag = tag;
    }

    /**
     * Returns the priority it replaced.
     */
    public int setPriority(int priority) {
        if (status != FbAsyncTaskStatus.PENDING) {
            throw new IllegalStateException("the task is already running");
        }

        int temp = this.priority;
        this.priority = priority;
        return temp;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setUniqueId(UniqueId id) {
        if (status != FbAsyncTaskStatus.PENDING) {
            throw new IllegalStateException("the task is already running");
        }

        // A null id leaves the current id unchanged.
        if (id != null) {
            uniqueId = id;
        }
    }

    /**
     * Package-private so only the executor in this package marks timeouts.
     */
    void setTimedOut(boolean b) {
        this.timedOut = b;
    }

    public boolean isTimedOut() {
        return this.timedOut;
    }

    protected abstract Result doInBackground(Params... params);

    /**
     * Returns the result only on the first call; later calls send nothing and return null.
     */
    private Result postResult(Result result) {
        if (resultDelivered.compareAndSet(false, true)) {
            Message message = handler.obtainMessage(AsyncTaskMessage.DONE, new AsyncTaskMessage<Result>(this, result));
            message.sendToTarget();
        } else {
            result = null;
        }

        return result;
    }

    /**
     * Passes true, so a running doInBackground thread is interrupted.
     */
    public void cancelTask() {
        this.cancel(true);
    }

    protected void onCancel() {
    }

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
        onCancelCompleted();
    }

    protected void onCancelCompleted() {
    }

    public final boolean isCancelled() {
        return this.future.isCancelled();
    }

    /**
     * The argument is passed to FutureTask.cancel as mayInterruptIfRunning; the returned value is
     * false when the future had already completed or been cancelled.
     */
    public final boolean cancel(boolean cancel) {
        boolean status = future.cancel(cancel);
        if (cancelRequested.compareAndSet(false, true)) {
            onCancel();
        }

        return status;
    }

    public final BaseAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(executor, params);
    }

    /**
     * onPreExecute runs on the calling thread before submission, and the params are stored before
     * the future is handed to the executor, so the worker sees them; calling this a second time
     * throws, whether the task is still running or finished.
     */
    public final BaseAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
        if (status != FbAsyncTaskStatus.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed "
                        + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = FbAsyncTaskStatus.RUNNING;
        onPreExecute();
        worker.params = params;
        exec.execute(future);
        return this;
    }

    /**
     * Called on the result Handler's thread; the future's cancelled state, not the result, decides
     * which callback runs.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = FbAsyncTaskStatus.FINISHED;
    }

    private static class ResultHandler extends Handler {
        @Override public void handleMessage(Message message) {
            AsyncTaskMessage taskMessage = (AsyncTaskMessage) message.obj;
            switch (message.what) {
                case AsyncTaskMessage.DONE:
                    // DONE messages carry the single result as the only array element.
                    taskMessage.task.finish(taskMessage.data[0]);
                    break;
                case AsyncTaskMessage.PROGRESS:
                    taskMessage.task.onProgressUpdate(taskMessage.data);
                    break;
            }
        }
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static class AsyncTaskMessage<Data> {
        static final int DONE = 1;
        static final int PROGRESS = 2;
        final BaseAsyncTask<?, ?, ?> task;
        final Data[] data;

        AsyncTaskMessage(BaseAsyncTask<?, ?, ?> task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
}
