package com.landetia.jx.core.scheduling;

import java.io.Serializable;
import java.util.concurrent.Callable;

/**
 * Interface for an asynchronously executed task.
 * 
 * @param <Result>
 *            The result type returned by this task.
 */
public interface Task<Result> extends Callable<Result>, Serializable {

    /**
     * List of possible task status.
     */
    public static enum TaskStatus {
        /** Incoming task. Waits for execution. */
        CREATED,
        /** Task is being executed. */
        STARTED,
        /** Task has completed a successful run. */
        COMPLETED,
        /** Task is cancelled and will not run. */
        CANCELLED,
        /** Task run has not been completed with success. */
        ERROR
    };

    /**
     * Get result of the task.
     * 
     * @return Result of the task
     */
    public Result execute();

    /**
     * Get the id of the task. Id is unique for each task created and can be
     * used to detect validity of a task.
     * 
     * @return the task id.
     */
    public int getId();

    /**
     * Get the status of the task, i.e. the current state of its execution.
     * 
     * @return the status of the task.
     */
    public TaskStatus getStatus();

    /**
     * Set the status for the task. Setting the status is to be used with
     * <b>great care</b> - it can lead to discrepancies between the status
     * known to the executor and how the task is itself behaving!
     * 
     * @param status
     *            Status to set for this task.
     */
    public void setStatus(TaskStatus status);
}
