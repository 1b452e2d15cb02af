package com.landetia.jx.core.scheduling;

import com.landetia.jx.core.logging.JxLogger;
import com.landetia.jx.core.logging.JxLoggerFactory;
import com.landetia.jx.core.logging.JxLoggingLevel;
import com.landetia.jx.core.scheduling.internal.ScheduledFutureTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Very simple task executor implementation based on the
 * {@link ScheduledExecutorService}.
 */
public class ScheduledTaskExecutor implements TaskExecutor {

	private static final long serialVersionUID = 1L;

	/** Used to logging information of the task executor. */
	private static final JxLogger LOG = JxLoggerFactory
			.getLogger(ScheduledTaskExecutor.class.getName());

	/** scheduled pool of threads. */
	private final ScheduledExecutorService schedPool;

	/**
	 * defines if the executor has stopped.
	 */
	private final AtomicBoolean stopped;

	/** tasks currently in possession of this executor. */
	private final Map<Task<?>, ScheduledFuture<?>> mTasks;

	/**
	 * Creates new scheduled task executor.
	 * 
	 * @param schedPool
	 *            a {@link ScheduledExecutorService}.
	 */
	public ScheduledTaskExecutor(final ScheduledExecutorService schedPool) {
		this.schedPool = schedPool;
		stopped = new AtomicBoolean(false);
		mTasks = Collections.synchronizedMap(new HashMap<Task<?>, ScheduledFuture<?>>());
	}

	@Override
	public final boolean stop(final boolean aWaitForCompletion, final long aDelay) {

		boolean ret = false;

		// Check and set happen under one lock, so only the first of concurrent stop or forceStop
		// calls proceeds; later calls return false at once.
		synchronized (stopped) {
			if (stopped.get()) {
				return ret;
			}
			stopped.set(true);
		}

		// shutdown lets already scheduled work finish and rejects new submissions, which also
		// backs up checkStopped.
		schedPool.shutdown();
		if (aWaitForCompletion) {
			try {
				// Waits at most aDelay milliseconds; ret stays false when not waiting, on timeout,
				// or on interrupt.
				ret = schedPool.awaitTermination(aDelay, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				LOG.log(JxLoggingLevel.WARN, "Waiting for completion was interrupted.");
				Thread.currentThread().interrupt();
			}
		}

		// Entries are dropped without cancelling their futures or changing task status, unlike
		// forceStop.
		mTasks.clear();

		return ret;
	}

	@Override
	public void forceStop() {

		synchronized (stopped) {
			if (stopped.get()) {
				return;
			}
			stopped.set(true);
		}

		// shutdownNow interrupts running tasks and drains the queue; cancelAllTasks then marks
		// each tracked task CANCELLED.
		schedPool.shutdownNow();
		cancelAllTasks();
	}

	@Override
	public boolean isStopped() {
		return stopped.get();
	}

	/**
	 * Executes the tasks one after an other and the results can be collected
	 * through the listener.
	 * 
	 * @param aTasks
	 *            tasks to be executed.
	 * @param aDelay
	 *            waiting before executing the tasks.
	 * @param aListener
	 *            listener for the tasks.
	 * @param <V>
	 *            generic parameter for the type of return value.
	 * @return the first task or exception.
	 * @throws IllegalArgumentException
	 *             if given arguments are invalid.
	 */
	@Override
	public <V> Task<V> execute(final Collection<Task<V>> aTasks, final long aDelay,
			final TaskEventListener aListener) throws IllegalArgumentException {

		// Copied so later changes to the caller's collection do not alter the running sequence. An
		// empty collection fails the index check below with IllegalArgumentException.
		List<Task<V>> taskList = new ArrayList<Task<V>>(aTasks);
		return execute(taskList, 0, aDelay, aListener);
	}

	/**
	 * Internal helper method for starting sequence of tasks one after another.
	 * 
	 * @param aTasks
	 *            tasks to be executed.
	 * @param aIndex
	 *            current task under the execution.
	 * @param aDelay
	 *            waiting before executing the tasks.
	 * @param aListener
	 *            listener for the tasks.
	 * @param <V>
	 *            Type of return value for the task.
	 * @return task to execute.
	 * @throws RejectedExecutionException
	 *             when the executor is stopped.
	 */
	private <V> Task<V> execute(
			final List<Task<V>> aTasks,
			final int aIndex,
			final long aDelay,
			final TaskEventListener aListener) {

		int nOfTasks = aTasks.size();
		if ((aIndex < 0) || (aIndex >= nOfTasks)) {
			String message =
					"Task index (" + aIndex + ") is not in the limits [0, " + nOfTasks + ").";
			throw new IllegalArgumentException(message);
		}

		// Called for every step of a sequence, including steps started from done(), so a stop
		// between steps throws RejectedExecutionException on the pool thread.
		checkStopped();
		Task<V> task = aTasks.get(aIndex);

		ScheduledFutureTask<V> futureTask = new ScheduledFutureTaskDoneHook<V>(aTasks, aIndex, aDelay,
				aListener);

		// Scheduling and registering happen under the map's lock so cancelAllTasks cannot iterate
		// between them, and the remove in done() of a task that finishes very fast waits for put.
		synchronized (mTasks) {
			ScheduledFuture<?> scheduledFuture = schedPool.schedule(futureTask, aDelay,
					TimeUnit.MILLISECONDS);
			mTasks.put(task, scheduledFuture);
		}

		return task;
	}

	/**
	 * Executes one task only once.
	 * 
	 * @param aTask
	 *            to be executed.
	 * @param aDelay
	 *            delay before executing the task.
	 * @param aListener
	 *            listener for tasks.
	 * @throws RejectedExecutionException
	 *             if executor is stopped.
	 */
	@Override
	public <V> void execute(
			final Task<V> aTask,
			final long aDelay,
			final TaskEventListener aListener) {

		checkStopped();

		// Status is reset so a reused task instance starts from CREATED again.
		aTask.setStatus(Task.TaskStatus.CREATED);
		// Count -1 is passed for a one-shot run; the hook wrapper ensures the entry is removed
		// from mTasks when it finishes.
		ScheduledFutureTask<V> task = new ScheduledFutureTaskDoneHook<V>(
				aTask,
				false,
				-1,
				aListener);

		synchronized (mTasks) {
			ScheduledFuture<?> scheduledFuture = schedPool.schedule(task, aDelay, TimeUnit.MILLISECONDS);
			mTasks.put(aTask, scheduledFuture);
		}
	}

	/**
	 * Executes one task periodically. The repetition of task is infinite.
	 * 
	 * @param aTask
	 *            to be executed.
	 * @param aDelay
	 *            delay before executing the task.
	 * @param aInterval
	 *            interval between successive executions.
	 * @param aListener
	 *            listener for tasks.
	 * @throws RejectedExecutionException
	 *             when the executor is stopped.
	 */
	@Override
	public <V> void executePeriodically(
			final Task<V> aTask,
			final long aDelay,
			final long aInterval,
			final TaskEventListener aListener) {

		checkStopped();

		aTask.setStatus(Task.TaskStatus.CREATED);
		// The plain wrapper has no done hook, so an endlessly periodic task stays in mTasks until
		// cancelled or the executor stops.
		ScheduledFutureTask<V> task = new ScheduledFutureTask<V>(
				aTask,
				true,
				aListener);

		synchronized (mTasks) {
			// Fixed rate: runs start aInterval apart from the first run, whatever each run takes.
			ScheduledFuture<?> scheduledFuture = schedPool.scheduleAtFixedRate(task, aDelay, aInterval,
					TimeUnit.MILLISECONDS);
			mTasks.put(aTask, scheduledFuture);
		}
	}

	/**
	 * Executes one task periodically. The value of <code>aCount</code>
	 * defines the maximum number of executions for the task.
	 * 
	 * @param aTask
	 *            Task to be executed.
	 * @param aDelay
	 *            Delay before executing the task.
	 * @param aInterval
	 *            Interval between successive executions.
	 * @param aCount
	 *            Maximum number of executions for the task.
	 * @param aListener
	 *            Listener for tasks.
	 * @throws RejectedExecutionException
	 *             If executor is stopped.
	 */
	@Override
	public <V> void executePeriodically(
			final Task<V> aTask,
			final long aDelay,
			final long aInterval,
			final int aCount,
			final TaskEventListener aListener) {

		checkStopped();

		aTask.setStatus(Task.TaskStatus.CREATED);
		ScheduledFutureTask<V> task = new ScheduledFutureTaskDoneHook<V>(
				aTask,
				true,
				aCount,
				aListener);

		synchronized (mTasks) {
			ScheduledFuture<?> scheduledFuture = schedPool.scheduleAtFixedRate(task, aDelay, aInterval,
					TimeUnit.MILLISECONDS);
			mTasks.put(aTask, scheduledFuture);
		}
	}

	@Override
	public void cancelAllTasks() {
		synchronized (mTasks) {
			// Iterating a synchronized map's views requires holding its lock, which this block
			// does.
			for (Task<?> task : mTasks.keySet()) {
				cancelTask(mTasks.get(task), task);
			}

			mTasks.clear();
		}
	}

	@Override
	public <V> void cancelTask(final Task<V> aTask) {
		// An unknown or already finished task gives null from remove, and then nothing is
		// cancelled and its status is left unchanged.
		cancelTask(mTasks.remove(aTask), aTask);
	}

	/**
	 * Attempts to cancel execution of given task.
	 * 
	 * @param aScheduledFuture
	 *            scheduled future to be cancelled.
	 * @param aTask
	 *            Task to be cancelled.
	 */
	private void cancelTask(ScheduledFuture<?> aScheduledFuture, final Task<?> aTask) {
		// A null future means the task was not tracked here.
		if (aScheduledFuture != null) {
			try {
				// Do not interrupt even if task is running.
				boolean status = aScheduledFuture.cancel(false);
				LOG.debug("Cancelled task {}, return status {}", aTask.getId(), status);
				// CANCELLED is set even when cancel returned false because the task had already
				// finished or was cancelled.
				aTask.setStatus(Task.TaskStatus.CANCELLED);
			} catch (Exception e) {
				LOG.log(JxLoggingLevel.ERROR, "Failed to cancel task.", e);
				aTask.setStatus(Task.TaskStatus.ERROR);
			}
		}
	}

	/**
	 * Checks the stopped atomic boolean and throws Rejection Exception.
	 */
	private void checkStopped() {
		if (stopped.get()) {
			throw new RejectedExecutionException();
		}
	}

	/**
	 * Extension of scheduled future task to enable hook to task completion.
	 * 
	 * @param <V>
	 *            type of result value.
	 */
	private final class ScheduledFutureTaskDoneHook<V> extends ScheduledFutureTask<V> {

		/** Delay for possible sequential task launch. */
		private final long mDelay;

		/**
		 * Constructs new task instance.
		 * 
		 * @param aCallable
		 *            for task execution.
		 * @param aIsPeriodic
		 *            running state for the task.
		 * @param aCount
		 *            Maximum number of executions for the task.
		 * @param aListener
		 *            Listener for the task.
		 */
		public ScheduledFutureTaskDoneHook(
				final Task<V> aCallable,
				final boolean aIsPeriodic,
				final int aCount,
				final TaskEventListener aListener) {
			super(aCallable, aIsPeriodic, aCount, aListener);
			// -1 marks that no following step exists for a single task; the sequence constructor
			// supplies the real delay.
			this.mDelay = -1;
		}

		/**
		 * Constructor. Creates new instance.
		 * 
		 * @param aSubTaskList
		 *            List of tasks for subsequent execution.
		 * @param aTaskIndex
		 *            Index of the running task within <code>aSubTaskList</code>.
		 * @param aDelay
		 *            Delay for possible sequential task launch.
		 * @param aListener
		 *            Listener for the task.
		 * @throws IllegalArgumentException
		 *             If <code>aSubTaskList</code> is <code>null</code>.
		 */
		public ScheduledFutureTaskDoneHook(
				final List<Task<V>> aSubTaskList,
				final int aTaskIndex,
				final long aDelay,
				final TaskEventListener aListener)
				throws IllegalArgumentException {
			super(aSubTaskList, aTaskIndex, aListener);
			this.mDelay = aDelay;
		}

		@Override
		protected void done() {
			// The superclass completion handling runs first, before the entry is forgotten and the
			// next step starts.
			super.done();

			TaskEventListener listener = getListener();

			// Forget the finished task and launch the next task in sequence.
			List<Task<V>> taskList = getTaskList();
			int index = getTaskIndex();
			Task<V> task = taskList.get(index);
			// Removal uses the task at this hook's index, the same key execute used when
			// registering.
			ScheduledFuture<?> scheduledFuture = ScheduledTaskExecutor.this.mTasks.remove(task);
			// A limited periodic task cancels only this wrapper; the pool would go on scheduling it.
			if (isPeriodic() && (scheduledFuture != null)) {
				scheduledFuture.cancel(false);
			}
			if (!isLastTask()) {
				// The next task gets the same delay as the first, so each step waits aDelay
				// milliseconds after the previous one completes.
				ScheduledTaskExecutor.this.execute(taskList, index + 1, mDelay, listener);
			}
		}

	}
}
