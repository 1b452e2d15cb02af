/*
 * Base task that takes a random int id at construction and uses only that id for equality and
 * hashing. Its mutable status is guarded by the object's monitor. Callable.call is routed to the
 * subclass's execute.
 */
package com.landetia.jx.core.scheduling;

import java.util.UUID;

/**
 * Implementation task.
 * 
 * @param <Result>
 *            Type of result.
 */
public abstract class AbstractTask<Result> implements Task<Result> {

    private static final long serialVersionUID = 1L;

    private final int mId;

    private Task.TaskStatus mStatus;

    /**
     * Creates new task.
     */
    protected AbstractTask() {
        // The id is the hash of a random UUID, so it is not checked against other tasks; two tasks
        // with the same id count as equal.
        mId = UUID.randomUUID().hashCode();
        mStatus = TaskStatus.CREATED;
    }

    @Override
    public boolean equals(final Object aObject) {
        boolean ret = false;
        if (aObject instanceof AbstractTask) {
            AbstractTask<?> other = (AbstractTask<?>) aObject;
            ret = (other.getId() == this.getId());
        }
        return ret;
    }

    @Override
    public int hashCode() {
        return mId;
    }

    @Override
    public int getId() {
        return mId;
    }

    /**
     * Synchronized so that a status written by one thread is visible to readers on others.
     */
    @Override
    public synchronized Task.TaskStatus getStatus() {
        return mStatus;
    }

    @Override
    public synchronized void setStatus(final Task.TaskStatus aStatus) {
        mStatus = aStatus;
    }

    @Override
    public Result call() throws Exception {
        return execute();
    }
}
