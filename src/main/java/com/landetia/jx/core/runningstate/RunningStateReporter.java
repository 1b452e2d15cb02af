package com.landetia.jx.core.runningstate;

/**
 * Interface that standardizes how the more advanced background service
 * lifecycle is reported.
 */
public interface RunningStateReporter {
    
    /**
     * Defines possible running states for the service.
     */
    public static enum RunningState {
        /**
         * The spelling UNINITILIZED is the constant's name; renaming it breaks callers and any
         * stored name() values.
         */
        UNINITILIZED,
        INITIALIZED,
        RUNNING,
        STOPPING,
        STOPPED,
        TO_BE_DESTROYED
    }
    
    /**
     * Returns the current {@link RunningStateReporter.RunningState} for the
     * implementing service.
     * @return The current {@link RunningStateReporter.RunningState}
     */
    RunningState getRunningState();
}
