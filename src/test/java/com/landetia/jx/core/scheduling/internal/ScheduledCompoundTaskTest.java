/*
 * Tests ScheduledCompoundTask by calling executeInternal directly, one step per call, with
 * subtasks that record their names in mRuns. Each call returns whether the whole compound task is
 * done. A task not yet set to STARTED runs nothing and returns false. The tests cover a list of
 * subtasks, a periodic task that ends after its count, and the errors for setting a count on a
 * non-periodic task and for calling execute.
 */
package com.landetia.jx.core.scheduling.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.landetia.jx.core.scheduling.AbstractTask;
import com.landetia.jx.core.scheduling.Task;
import com.landetia.jx.core.scheduling.Task.TaskStatus;

public class ScheduledCompoundTaskTest {

    /** Names of the subtask runs, in the order they ran. */
    private final List<String> mRuns = new ArrayList<String>();

    private Task<String> subtask(final String name) {
        return new AbstractTask<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public String execute() {
                mRuns.add(name);
                return name;
            }
        };
    }

    @Test
    public void runsSubtasksRoundRobinOnceStarted() {
        ScheduledCompoundTask<String> task = new ScheduledCompoundTask<String>(
                Arrays.asList(subtask("a"), subtask("b")), null);
        // Before the status is STARTED, nothing runs and the task is not done.
        assertFalse(task.executeInternal());
        assertTrue(mRuns.isEmpty());

        task.setStatus(TaskStatus.STARTED);
        // Each call runs one subtask. After "a" the task is not done, and after "b", the last one,
        // it is.
        assertFalse(task.executeInternal());
        assertTrue(task.executeInternal());
        assertEquals(Arrays.asList("a", "b"), mRuns);
    }

    @Test
    public void periodicTaskIsReadyAfterCountRuns() {
        // The third argument, true, makes the task periodic. With no count set, a run never
        // finishes it.
        ScheduledCompoundTask<String> task = new ScheduledCompoundTask<String>(subtask("a"), null, true);
        task.setStatus(TaskStatus.STARTED);
        assertFalse(task.executeInternal());

        // The count includes the run already made: with a count of 2, the second run returns true.
        task.setCount(2);
        assertTrue(task.executeInternal());
        assertEquals(Arrays.asList("a", "a"), mRuns);
    }

    @Test
    public void rejectsCountOfNonPeriodicTaskAndDirectExecution() {
        final ScheduledCompoundTask<String> task = new ScheduledCompoundTask<String>(subtask("a"), null);
        // A count is accepted only by a periodic task. Calling execute directly is refused, so the
        // compound task runs only through executeInternal.
        assertThrows(IllegalStateException.class, () -> task.setCount(2));
        assertThrows(UnsupportedOperationException.class, () -> task.execute());
    }
}
