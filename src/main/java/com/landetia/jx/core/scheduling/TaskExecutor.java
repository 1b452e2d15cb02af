package com.landetia.jx.core.scheduling;

import java.io.Serializable;
import java.util.Collection;

/**
 * Interface for task executor.
 * 
 * {@link TaskExecutor} is implemented using
 * {@link java.util.concurrent.ScheduledExecutorService} as a reference.
 * 
 */
public interface TaskExecutor extends Serializable {

    /**
     * Executes collections of tasks (i.e. a sequence of tasks) in order
     * received in the collection. The result of the last task is returned to
     * the listener. Result is returned as soon as possible to the listener.
     * 
     * @param aTasks
     *            to be executed.
     * @param aDelay
     *            delay before task execution (ms).
     * @param aListener
     *            listener for task results.
     * 
     * @param <V>
     *            Result to be returned by task.
     * @return first task in the list for cancelling purposes.
     * 
     * @throws java.util.concurrent.RejectedExecutionException
     *             If executor is stopped.
     */
    public <V> Task<V> execute(Collection<Task<V>> aTasks, final long aDelay,
            final TaskEventListener aListener);

    /**
     * Executes one task once.
     * 
     * @param aTask
     *            task to be executed.
     * @param aDelay
     *            delay before task execution (ms).
     * @param aListener
     *            listener for task results.
     * 
     * @throws java.util.concurrent.RejectedExecutionException
     *             if executor is stopped.
     */
    public <V> void execute(final Task<V> aTask, final long aDelay, final TaskEventListener aListener);

    /**
     * Executes one task periodically. Period of task is fixed no matter how long
     * it takes to run the task. The repeat count of task is infinite.
     * 
     * @param aTask
     *            to be executed.
     * @param aDelay
     *            Delay before request of task execution (ms).
     * @param aInterval
     *            Interval between successive executions (ms).
     * @param aListener
     *            Listener for task results.
     * @param <V>
     *            Result data type.
     * @throws java.util.concurrent.RejectedExecutionException
     *             If executor is stopped.
     */
    public <V> void executePeriodically(
            Task<V> aTask,
            final long aDelay,
            final long aInterval,
            TaskEventListener aListener);

    /**
     * Executes one task periodically. Period of task is fixed no matter how long
     * it takes to run the task.
     * 
     * @param aTask
     *            to be executed.
     * @param aDelay
     *            Delay before request of task execution (ms).
     * @param aInterval
     *            Interval between successive executions (ms).
     * @param aCount
     *            Maximum number of executions for the task.
     * @param aListener
     *            Listener for task results.
     * @param <V>
     *            result data type.
     * @throws java.util.concurrent.RejectedExecutionException
     *             If executor is stopped.
     */
    public <V> void executePeriodically(
            Task<V> aTask,
            final long aDelay,
            final long aInterval,
            int aCount,
            TaskEventListener aListener);

    /**
     * Stops the task executor.
     * 
     * @param aWaitForCompletion
     *            if set to true will wait all tasks in the pool to complete.
     * @param aDelay
     *            How long to wait for all tasks to complete.
     * @return true if all tasks were completed in the given time.
     * 
     * @see TaskExecutor#forceStop()
     */
    public boolean stop(boolean aWaitForCompletion, final long aDelay);

    /**
     * This is same functionality as in {@link TaskExecutor#stop(boolean, long)},
     * however there is no guarantee that all tasks can be stopped.
     * 
     */
    public void forceStop();

    /**
     * Check whether executor has been stopped.
     * 
     * @return true if executor is not accepting tasks anymore.
     */
    public boolean isStopped();

    /**
     * Cancels all tasks in queue.
     */
    public void cancelAllTasks();

    /**
     * Cancels the single task if possible.
     * 
     * @param aTask
     *            to be cancelled.
     */
    public <V> void cancelTask(final Task<V> aTask);
}
