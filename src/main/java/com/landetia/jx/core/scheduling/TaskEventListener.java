package com.landetia.jx.core.scheduling;

/**
 * Event listener interface for the task. Events are issued when task is started
 * for execution and upon task completion.
 * 
 */
public interface TaskEventListener {

    /**
     * List of supported task events.
     */
    public static enum Event {
        /** Task has been started to execute. */
        STARTED,
        /** Task has been successfully completed. */
        COMPLETED,
        /** Task has been cancelled. */
        CANCELLED
    };

    /**
     * An event handler method that is invoked when event has occurred.
     * 
     * @param event
     *            Event information.
     * @param taskId
     *            Task identifier.
     */
    public void onEvent(final Event event, final int taskId);

    /**
     * An error handler method that is invoked when task encounters and error
     * during its execution.
     * 
     * @param error
     *            An error indication.
     * @param taskId
     *            Task identifier.
     */
    public void onError(final Throwable error, final int taskId);
}
