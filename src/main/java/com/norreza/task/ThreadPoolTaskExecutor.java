/*
 * Schedules BaseAsyncTask futures by priority in front of a shared thread pool. execute wraps each
 * AsyncFutureTask in a QueuedTask and inserts it into a waiting list sorted by priority.
 * scheduleNext then starts realtime tasks at once, while priorities 1 to 3 share three running
 * slots. A Handler receives two kinds of message: a timeout posted 180 seconds after a start,
 * which frees the slot and parks the task, and a completion message from the worker thread, which
 * removes the task and starts more. All list and counter changes happen in synchronized methods.
 */
package com.norreza.task;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.security.InvalidParameterException;
import java.util.LinkedList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolTaskExecutor implements Executor {

	/**
	 * Counts of started tasks per priority, raised in startTask and lowered in removeTask; only
	 * the sum of the three lower counts limits scheduling.
	 */
	private volatile int priority4Running = 0;
	private volatile int priority3Running = 0;//3,2,1总共允许3个
	private volatile int priority2Running = 0;
	private volatile int priority1Running = 0;

	/**
	 * Sorted by descending priority, with equal priorities kept in arrival order.
	 */
	private final LinkedList<QueuedTask> waitingTasks = new LinkedList<QueuedTask>();
	private final LinkedList<QueuedTask> runningTasks = new LinkedList<QueuedTask>();
	/**
	 * Oldest timeout first; a task here has already been taken out of the running counts.
	 */
	private final LinkedList<QueuedTask> timedOutTasks = new LinkedList<QueuedTask>();

	public static final int TASK_PRIORITY_REALTIME = 4;
	public static final int TASK_PRIORITY_HIGH = 3;
	public static final int TASK_PRIORITY_COMMON = 2;
	public static final int TASK_PRIORITY_LOW = 1;

	private static final int MIN_POOL_SIZE = 5;
	private static final int MAX_POOL_SIZE = 256; // this must be at least MIN_POOL_SIZE
	/**
	 * At most 246 timed-out tasks are kept before the oldest is cancelled.
	 */
	private static final int MAX_TIMED_OUT_TASKS = MAX_POOL_SIZE - 10;
	private static final int KEEP_ALIVE_SECONDS = 30;
	private static final String TASK_NAME = "CarAsyncTask";

	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger counter = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			String name = TASK_NAME + " #" + counter.getAndIncrement();
			return new Thread(r, name);
		}
	};

	/**
	 * A SynchronousQueue holds nothing, so every submission goes straight to a thread: up to 5
	 * core threads and 256 in total, with idle extra threads ended after 30 seconds; when all 256
	 * are busy, DiscardPolicy drops the runnable without error.
	 */
	private static final BlockingQueue<Runnable> workQueue = new SynchronousQueue<Runnable>();
	public static final Executor executor = new ThreadPoolExecutor(MIN_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
			workQueue, threadFactory, new ThreadPoolExecutor.DiscardPolicy());

	private static ThreadPoolTaskExecutor instance = null;

	@Override
    public String toString() {
        return "mWaitingTasks = " + waitingTasks.size() + " mRunningTasks = "
                + runningTasks.size() + " mTimeOutTasks = " + timedOutTasks.size();
    }
	/**
	 * Created lazily on first use and shared from then on.
	 */
	public static ThreadPoolTaskExecutor getInstance() {
		if (instance == null) {
			synchronized (ThreadPoolTaskExecutor.class) {
				if (instance == null) {
					instance = new ThreadPoolTaskExecutor();
				}
			}
		}
		return instance;
	}

	private ThreadPoolTaskExecutor() {

	}

	@Override
	public synchronized void execute(Runnable r) {
		if (r instanceof AsyncFutureTask) {
			QueuedTask task = new QueuedTask((AsyncFutureTask<?>) r) {
				@Override
				public void run() {
					try {
						try {

							// Maps task priority 4, 3, 2 and anything else to foreground,
							// more-favourable, default and background thread priority; a failure
							// to set it is ignored, so the task still runs.
							if (this.getPriority() == TASK_PRIORITY_REALTIME) {
								Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
							} else if (this.getPriority() == TASK_PRIORITY_HIGH) {
								Process.setThreadPriority(Process.THREAD_PRIORITY_MORE_FAVORABLE);
							} else if (this.getPriority() == TASK_PRIORITY_COMMON) {
								Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
							} else {
								Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
							}
						} catch (Exception e) {
						}
						runTask();

                    } finally {
                            // Posted in finally, so the slot is released on the Handler thread
                            // even when the task throws.
                            handler.sendMessage(handler.obtainMessage(2, this));
                    }
                }
            };

            // Passing null to scheduleNext means there is nothing to remove first.
            addWaiting(task);
            scheduleNext(null);
        }
    }

    private synchronized void addWaiting(QueuedTask task) {
        if (task != null) {
            int count = waitingTasks.size();
            int index = 0;
            while (index < count) {
                QueuedTask currentTask = waitingTasks.get(index);
                // Inserts before the first lower-priority task: adding a 3 to [4, 3, 3, 1] stops
                // at index 3 and gives [4, 3, 3, new 3, 1].
                if (currentTask.getPriority() < task.getPriority()) {
                    break;
                }
                index++;
            }
            waitingTasks.add(index, task);
        }
    }

    // what 1: 任务超时, what 2: 任务结束
    @SuppressLint("HandlerLeak") private final Handler handler = new Handler() {

        // The Handler has no Looper argument, so it runs on the Looper of the thread that created
        // the singleton; both message kinds carry the QueuedTask as obj, and other objects are
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.obj != null && msg.obj instanceof QueuedTask) {
                    QueuedTask task = (QueuedTask) msg.obj;
                    handleTimeout(task);
                }
            } else if (msg.what == 2) {
                if (msg.obj != null && msg.obj instanceof QueuedTask) {
                    QueuedTask task = (QueuedTask) msg.obj;
                    scheduleNext(task);
                }
            }
        }
    };

    private synchronized void handleTimeout(QueuedTask task) {
        // The task still runs on its pool thread, but removeTask frees its slot and count now, so
        // waiting tasks are not held back by it.
        removeTask(task);
        // Cancelled tasks are not parked.
        if (!task.isCancelled()) {
            task.setTimedOut(true);
            timedOutTasks.add(task);

            // When the 247th timed-out task is added, the oldest is polled and cancelled through
            // cancelTask, which reaches BaseAsyncTask.cancel(true).
            if (timedOutTasks.size() > MAX_TIMED_OUT_TASKS) {
                QueuedTask oldTask = timedOutTasks.poll();
                if (oldTask != null) {
                    oldTask.cancelTask();
                }
            }
        }
        // The freed slot can now go to a waiting task.
        scheduleNext(null);
    }

    private synchronized void removeTask(QueuedTask task) {
        if (task != null) {
            // A timed-out task gave back its count when it timed out, so it only leaves the
            // timed-out list here.
            if (task.isTimedOut()) {
                timedOutTasks.remove(task);
            } else {
                runningTasks.remove(task);
                // Drops the pending timeout message for this task, so a task that finished in time
                // never times out.
                handler.removeMessages(1, task);
                switch (task.getPriority()) {
                    case TASK_PRIORITY_REALTIME:
                        priority4Running--;
                        break;
                    case TASK_PRIORITY_HIGH:
                    	priority3Running--;
                        break;
                    case TASK_PRIORITY_COMMON:
                    	priority2Running--;
                        break;
                    case TASK_PRIORITY_LOW:
                    	priority1Running--;
                    	break;
                    default:
                    	break;
                }
            }
        }
    }

    private synchronized void startTask(QueuedTask task) {
        if (task != null) {
            runningTasks.add(task);
            waitingTasks.remove(task);
            executor.execute(task);
            // Times the task out 180000 ms, which is 3 minutes, after it is handed to the pool.
            handler.sendMessageDelayed(handler.obtainMessage(1, task),
                180000L);
            switch (task.getPriority()) {
                case TASK_PRIORITY_REALTIME:
                	priority4Running++;
                	if (priority4Running >= MIN_POOL_SIZE) {
                    }
                    break;
                case TASK_PRIORITY_HIGH:
                	priority3Running++;
                    break;
                case TASK_PRIORITY_COMMON:
                	priority2Running++;
                    break;
                case TASK_PRIORITY_LOW:
                	priority1Running++;
                	break;
                default:
                	break;
            }
        }
    }

    /**
     * Example: with waiting [4, 2, 1] and two lower-priority tasks running, the 4 starts without
     * any limit, the 2 starts and brings the sum to 3, and the 1 stays waiting until a slot frees;
     * a priority outside 1 to 4 falls to default and starts uncounted.
     */
    protected synchronized void scheduleNext(QueuedTask task) {
        removeTask(task);
        for (int index = 0; index < waitingTasks.size(); index++) {
            QueuedTask nextTask = waitingTasks.get(index);
            switch (nextTask.getPriority()) {
            
                case TASK_PRIORITY_REALTIME:
                	break;
                case TASK_PRIORITY_HIGH:
                case TASK_PRIORITY_COMMON:
                case TASK_PRIORITY_LOW:
                	if (priority3Running + priority2Running + priority1Running >= MIN_POOL_SIZE - 2) {
                		// Returning instead of skipping is enough, because the list is sorted and
                		// no realtime task can wait below a lower-priority one.
                		return;
                	}
                	break;
                default:break;
            }
            startTask(nextTask);
            // startTask took it off the list, so the next task now sits at this index.
            index--;
        }
    }

    /**
     * Priority and the timed-out flag are read through to the owning BaseAsyncTask; its priority
     * cannot change after execute, so each start and removal counts against the same priority.
     */
    private static abstract class QueuedTask implements Runnable {
        private AsyncFutureTask<?> task = null;

        public QueuedTask(AsyncFutureTask<?> future) {
            // Every accessor goes through the owner, so both the future and its owner must be
            // present.
            if (future == null || future.getOwner() == null) {
                throw new InvalidParameterException("parameter is null");
            }
            this.task = future;
        }

        public void runTask() {
            this.task.run();
        }

        /**
         * Reaches the owner's cancelTask through the future's onComplete.
         */
        public void cancelTask() {
            this.task.onComplete();
        }

        public boolean isCancelled() {
            return this.task.isCancelled();
        }

        public int getPriority() {
            return this.task.getOwner().getPriority();
        }

        public void setTimedOut(boolean b) {
            this.task.getOwner().setTimedOut(b);
        }

        public boolean isTimedOut() {
            return this.task.getOwner().isTimedOut();
        }
    }
}
