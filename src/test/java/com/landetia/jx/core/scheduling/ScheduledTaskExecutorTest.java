/*
 * Drives ScheduledTaskExecutor on a one-thread ScheduledThreadPoolExecutor and checks the listener
 * events, the run order and the final task status. Task runs and events are both written to
 * blocking queues on the pool thread. The test thread waits on those queues with poll timeouts.
 * Because the pool has one thread, its work is serial, and drainPool and the cancel test rely on
 * that to know nothing is running. Each test gets fresh queues, pool and executor, and the pool is
 * shut down after each test.
 */
package com.landetia.jx.core.scheduling;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import com.landetia.jx.core.scheduling.Task.TaskStatus;
import com.landetia.jx.core.scheduling.internal.ScheduledFutureTask;

public class ScheduledTaskExecutorTest {

    /** Names of the task runs, in the order they ran. */
    private final BlockingQueue<String> mRuns = new LinkedBlockingQueue<String>();

    /** Events that the listener received, as "EVENT id". */
    private final BlockingQueue<String> mEvents = new LinkedBlockingQueue<String>();

    /**
     * Formats events as "EVENT id" and errors as "ERROR id message", the strings that expectEvents
     * compares.
     */
    private final TaskEventListener mListener = new TaskEventListener() {
        @Override
        public void onEvent(final Event event, final int taskId) {
            mEvents.add(event + " " + taskId);
        }

        @Override
        public void onError(final Throwable error, final int taskId) {
            mEvents.add("ERROR " + taskId + " " + error.getMessage());
        }
    };

    /**
     * One thread, so at most one task runs at a time.
     */
    private final ScheduledThreadPoolExecutor mPool = new ScheduledThreadPoolExecutor(1);

    private final ScheduledTaskExecutor mExecutor = new ScheduledTaskExecutor(mPool);

    /** Task that records its run, and fails when named "fail". */
    private final class NamedTask extends AbstractTask<String> {
        private static final long serialVersionUID = 1L;
        private final String mName;

        NamedTask(final String name) {
            mName = name;
        }

        @Override
        public String execute() {
            // A task named "fail" throws before recording, so it never appears in mRuns. Its
            // message "failed" is the text the ERROR event carries.
            if ("fail".equals(mName)) {
                throw new IllegalStateException("failed");
            }
            mRuns.add(mName);
            return mName;
        }
    }

    @After
    public void stopPool() {
        // shutdownNow also drops periodic and long-delayed tasks still queued, so none of them
        // outlives the test.
        mPool.shutdownNow();
    }

    private void expectEvents(final String... events) throws InterruptedException {
        for (String event : events) {
            // Events must arrive in exactly this order. A missing one makes poll return null after
            // 5 seconds and fails the comparison. Events after the listed ones are not checked.
            assertEquals(event, mEvents.poll(5, SECONDS));
        }
    }

    /** Waits until the single pool thread has finished what it is running now. */
    private void drainPool() throws Exception {
        // The empty task is queued with no delay, so on the single thread its get returns only
        // after the current run ends. Work scheduled for later is not waited for.
        mPool.submit(() -> { }).get(5, SECONDS);
    }

    @Test
    public void runsTaskOnceAfterDelay() throws Exception {
        NamedTask task = new NamedTask("a");
        mExecutor.execute(task, 20, mListener);

        // With a 20 ms delay the task reports STARTED and then COMPLETED.
        expectEvents("STARTED " + task.getId(), "COMPLETED " + task.getId());
        assertEquals(TaskStatus.COMPLETED, task.getStatus());
        assertEquals(Arrays.asList("a"), Arrays.asList(mRuns.toArray()));
    }

    @Test
    public void runsSequenceInOrderAndReturnsFirstTask() throws Exception {
        NamedTask first = new NamedTask("a");
        NamedTask last = new NamedTask("b");
        Task<String> returned = mExecutor.execute(Arrays.<Task<String>>asList(first, last), 10, mListener);

        // Executing a list returns its first task.
        assertSame(first, returned);
        // The sequence reports STARTED for each task in turn, but only the last task reports
        // COMPLETED. The first task's status still ends as COMPLETED.
        expectEvents("STARTED " + first.getId(), "STARTED " + last.getId(), "COMPLETED " + last.getId());
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(mRuns.toArray()));
        assertEquals(TaskStatus.COMPLETED, first.getStatus());
    }

    @Test
    public void periodicTaskWithCountRunsThatManyTimesAndIsUnscheduled() throws Exception {
        NamedTask task = new NamedTask("a");
        // The count of 3 limits the runs, yet the listener sees a single STARTED and a single
        // COMPLETED.
        mExecutor.executePeriodically(task, 0, 5, 3, mListener);

        expectEvents("STARTED " + task.getId(), "COMPLETED " + task.getId());
        // Lets the current pool run finish before the run count and the pool queue are checked.
        drainPool();
        assertEquals(3, mRuns.size());
        assertEquals(TaskStatus.COMPLETED, task.getStatus());
        // An empty queue shows the task was removed from the pool after its last run, not just
        // left to skip its runs.
        assertTrue(mPool.getQueue().isEmpty());
    }

    @Test
    public void cancelledPeriodicTaskStopsRunning() throws Exception {
        NamedTask task = new NamedTask("a");
        mExecutor.executePeriodically(task, 0, 5, mListener);
        // Waits for up to two runs. Their results are not checked.
        mRuns.poll(5, SECONDS);
        mRuns.poll(5, SECONDS);

        // Cancelled on the pool's only thread, so no run is under way meanwhile.
        mPool.submit(() -> mExecutor.cancelTask(task)).get(5, SECONDS);
        // Runs recorded before the cancel are dropped, so anything that appears later is a run
        // after cancellation.
        mRuns.clear();

        assertEquals(TaskStatus.CANCELLED, task.getStatus());
        // The test waits 100 ms for a run that must not come.
        assertNull(mRuns.poll(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void cancelAllTasksCancelsDelayedTaskBeforeItRuns() throws Exception {
        NamedTask task = new NamedTask("a");
        // The 60-second delay keeps the task queued for the whole test.
        mExecutor.execute(task, 60000, mListener);
        mExecutor.cancelAllTasks();

        assertEquals(TaskStatus.CANCELLED, task.getStatus());
        // A delayed task still queued would hold the pool open after shutdown.
        assertTrue(mExecutor.stop(true, 5000));
        assertTrue(mRuns.isEmpty());
    }

    @Test
    public void failingTaskReportsErrorAndEndsInError() throws Exception {
        NamedTask task = new NamedTask("fail");
        mExecutor.execute(task, 0, mListener);

        // A failing task reports ERROR, carrying the exception message, in place of COMPLETED.
        expectEvents("STARTED " + task.getId(), "ERROR " + task.getId() + " failed");
        assertEquals(TaskStatus.ERROR, task.getStatus());
    }

    @Test
    public void taskCancelledWhileRunningStaysCancelledWhenItThrows() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        // Sleeps long enough to be surely running when cancelled. The interrupt from the cancel is
        // turned into an IllegalStateException thrown from execute.
        Task<String> task = new AbstractTask<String>() {
            private static final long serialVersionUID = 1L;

            @Override
            public String execute() {
                started.countDown();
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return "a";
            }
        };
        // The future is built and handed to the pool directly, bypassing ScheduledTaskExecutor, so
        // the test can call cancel on it.
        ScheduledFutureTask<String> future = new ScheduledFutureTask<String>(task, mListener);
        mPool.execute(future);
        assertTrue(started.await(5, SECONDS));
        // cancel(true) interrupts the sleeping thread, which makes execute throw.
        future.cancel(true);
        // Waits until the thrown exception has been handled before checking the outcome.
        drainPool();

        assertEquals(TaskStatus.CANCELLED, task.getStatus());
        // The whole event queue is compared, so no ERROR event may follow CANCELLED even though
        // the task threw.
        assertEquals(Arrays.asList("STARTED " + task.getId(), "CANCELLED " + task.getId()),
                Arrays.asList(mEvents.toArray()));
    }

    @Test
    public void stoppedExecutorRejectsTasks() {
        // The first stop returns true and a second returns false. After stopping, new tasks are
        // refused with RejectedExecutionException.
        assertTrue(mExecutor.stop(true, 5000));
        assertTrue(mExecutor.isStopped());
        assertFalse(mExecutor.stop(true, 5000));
        assertThrows(RejectedExecutionException.class, () -> mExecutor.execute(new NamedTask("a"), 0, mListener));
    }

    @Test
    public void forceStopCancelsWaitingTasks() {
        NamedTask task = new NamedTask("a");
        mExecutor.execute(task, 60000, mListener);
        // forceStop must cancel a task that is still waiting for its delay.
        mExecutor.forceStop();

        assertTrue(mExecutor.isStopped());
        assertEquals(TaskStatus.CANCELLED, task.getStatus());
    }
}
