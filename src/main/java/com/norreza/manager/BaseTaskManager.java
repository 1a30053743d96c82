/*
 * Routes each request to a task cached per command and runs it either inline or on the async pool,
 * then hands the result to MessageCenter. dispatch looks up the task for the request's command,
 * builds one through the subclass's createTask when needed, and caches it unless the request asks
 * for auto-retry. executeTask then runs the task's runnable. Synchronous tasks run on the calling
 * thread. Others run in an AsyncTaskRunner whose priority, unique id and tag come from the task
 * and the request.
 */
package com.norreza.manager;

import android.util.SparseArray;

import com.Logger;
import com.norreza.message.Message2;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.norreza.task.BaseAsyncTask;
import com.norreza.task.MessageTask;

public abstract class BaseTaskManager<N extends BaseResult, T extends MessageTask> {

    /**
     * One cached task per command code, filled by dispatch through putTask.
     */
    private final SparseArray<T> tasks = new SparseArray<T>();

    protected MessageCenter messageCenter = null;

    public BaseTaskManager(MessageCenter messageCenter) {
        super();
        this.messageCenter = messageCenter;
    }

    public boolean dispatch(Message2 requests) {
        if (requests == null) {
            return false;
        }

        int cmd = requests.getCmd();
        MessageTask task = getTask(cmd);

        // A cached task keeps the run type it got when first created: if command 2001 was first
        // sent as SYNCHRONIZED, a later non-retry request for 2001 reuses that task and runs
        // inline whatever its own taskType says.
        if (task == null || requests.autoRetry) {
            task = createTask(requests);
            if (task == null) {
                Logger.logError("gen task fail, task is null");
                return false;
            }
            task.setTaskType(requests.taskType);
            // Auto-retry requests get a fresh task every time, and it is not cached, so they never
            // replace the cached one.
            if (!requests.autoRetry)
                putTask(cmd, (T) task);
        }

        return executeTask(requests, task);
    }

    /**
     * 根据不同的request生成对应的task
     *
     * @param requests
     * @return
     */
    abstract public T createTask(Message2 requests);

    public T getTask(int cmd) {
        return tasks.get(cmd);
    }

    public void putTask(int cmd, T task) {
        tasks.put(cmd, task);
    }

    public boolean executeTask(Message2 requests, MessageTask task) {
        MessageTask.TASK_TYPE type = task.getTaskType();
        // On the inline path a null runnable or a throwing one is only logged, and no response
        // reaches MessageCenter; the method returns true on every path once a task exists.
        if (type == MessageTask.TASK_TYPE.SYNCHRONIZED) {
            MessageTask.CustomRunnable r = task.getRunnable();
            try {
                BaseResult res = r.run(requests);
                if (res != null) {
                    res.setRequest(requests);
                }
                if (res != null)
                    messageCenter.deliverResponse(res);
            } catch (Exception e) {
                Logger.logError(e.getMessage());
            }

        } else {
            new AsyncTaskRunner(requests, task).execute();
        }

        return true;
    }

    /**
     * Runs one task's runnable on the pool thread, then delivers the result back on the result
     * Handler's thread; a new runner is built for every asynchronous dispatch, since BaseAsyncTask
     * can execute only once.
     */
    private class AsyncTaskRunner extends BaseAsyncTask<String, String, BaseResult> {
        private Message2 request = null;
        private MessageTask task = null;

        public AsyncTaskRunner(Message2 request, MessageTask task) {
            super();
            setPriority(task.getPriority());
            setUniqueId(request.getUniqueId());
            setTag(String.valueOf(task.getCmd()));
            this.request = request;
            this.task = task;
        }

        @Override
        protected BaseResult doInBackground(String... params) {
            BaseResult result = null;
            if (task != null && request != null) {
                if (task.getRunnable() == null) {
                    Logger.logError("CustomTask :" + task.getClass().getName() + "did not contain a runnable!!");
                } else {
                    try {
                        MessageTask.CustomRunnable r = task.getRunnable();
                        result = r.run(request);
                    } catch (Exception e) {
                        // An exception becomes a failed result, so the listener still hears the end of its request.
                        e.printStackTrace();
                        result = new DataResult<Object>(request.getCmd(), null);
                        result.setStatus(-1);
                        result.setMessage(e.getMessage());
                    }
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseResult result) {
            // A null result is not delivered, so the listener registered in MessageCenter for this
            // request stays registered.
            if (result != null) {
                result.setRequest(this.request);
                messageCenter.deliverResponse(result);
            } else {
                Logger.logDebug("CustomTask :" + task.getClass().getName() + "returns a NULL!!");
            }
        }
    }
}
