/*
 * Holds one command's runnable and run mode for BaseTaskManager. The command is read from the
 * request and checked during construction, so no task can be built with an out-of-range command.
 */
package com.norreza.task;

import com.norreza.message.Message2;
import com.norreza.message.BaseResult;
import com.norreza.manager.ManagerHelper;

import java.security.InvalidParameterException;

public abstract class MessageTask {

    protected final int cmd;

    /**
     * Read by BaseTaskManager as the async priority; it stays 0 unless a subclass sets it.
     */
    protected int priority;

    protected boolean enabled = true;

    private CustomRunnable runnable = null;

    /**
     * Tasks run on the async pool unless the manager sets SYNCHRONIZED.
     */
    private TASK_TYPE taskType = TASK_TYPE.ASYNCHRONIZED;

    public MessageTask(Message2 request, CustomRunnable runnable) {
        this.cmd = request.getCmd();
        validateCmd();
        this.runnable = runnable;
    }

    public CustomRunnable getRunnable() {
        return this.runnable;
    }

    /**
     * 检查cmd是否合法
     */
    private void validateCmd() {
        // InvalidParameterException is unchecked; for example, command 999 makes the constructor
        // throw.
        if (!ManagerHelper.isValidCommand(cmd)) {
            throw new InvalidParameterException("cmd invalid");
        }
    }

    public int getCmd() {
        return cmd;
    }

    public int getPriority() {
        return this.priority;
    }

    public TASK_TYPE getTaskType() {
        return taskType;
    }

    public void setTaskType(TASK_TYPE taskType) {
        this.taskType = taskType;
    }

    public enum TASK_TYPE {
        SYNCHRONIZED, ASYNCHRONIZED
    }

    /**
     * May return null, which BaseTaskManager treats as no response.
     */
    public interface CustomRunnable {
        public BaseResult run(Message2 request);
    }
}
