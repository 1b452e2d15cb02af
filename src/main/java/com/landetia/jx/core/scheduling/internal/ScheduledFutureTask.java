package com.landetia.jx.core.scheduling.internal;

import com.landetia.jx.core.scheduling.Task;
import com.landetia.jx.core.scheduling.Task.TaskStatus;
import com.landetia.jx.core.scheduling.TaskEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * A type for tasks that can be scheduled to be run by the user.
 *  
 *
 */
public class ScheduledFutureTask<V> extends FutureTask<V> {

	/** List of tasks to be executed in order of their index. */
	private final List<Task<V>> mTasks;
	
	/** Periodicity of the task. */
	private final boolean mIsPeriodic;
	
	/** Number of executions performed so far. */
	private int mCounter = 0;
	
	/** The number of times to run the task or the tasks. */
	private int mCount = -1;
	
	/** Listener for the event (null by default). */
	private TaskEventListener mListener = null;
	
	/** Flag for handling limited number of executions */
	private boolean mIsLimitedNOfExecutions = true;
	
	/** Status of the task. */
	private TaskStatus mStatus = TaskStatus.CREATED;
	
	/** Cached id of the task.*/
	private int mTaskId;
	
	/** Index of the underlying single task.*/
	private final int mTaskIndex;
	

	/**
	 * Constructor for a callable instance with neither periodicity nor execution count. 
	 */
	public ScheduledFutureTask (Task<V> aCallable) {
		this(aCallable, false, -1, null);
	}
	

	/**
	 * Constructor for a callable instance with neither periodicity nor execution count and a listener. 
	 */
	public ScheduledFutureTask (Task<V> aCallable, TaskEventListener aListener) {
		this(aCallable, false, -1, aListener);
	}
	
	
	/**
	 * Constructor for a callable instance with periodicity and without execution count.
	 */
	public ScheduledFutureTask (Task<V> aCallable, boolean aIsPeriodic) {
		this(aCallable, aIsPeriodic, -1, null);
	}
	
	/**
	 * Constructor for a callable instance with periodicity and listener, but without execution count.
	 */
	public ScheduledFutureTask (Task<V> aCallable, boolean aIsPeriodic, TaskEventListener aListener) {
		this(aCallable, aIsPeriodic, -1, aListener);
	}
	
	/** Constructor for an execution count.  */
	public ScheduledFutureTask (Task<V> aCallable, boolean aIsPeriodic, int aCount) {
		this(aCallable, aIsPeriodic, aCount, null);
	}
	

	/** Constructor with a listener for events.  */
	public ScheduledFutureTask (Task<V> aCallable, boolean aIsPeriodic, int aCount, TaskEventListener aListener) {
		
		super(aCallable);
		mTaskIndex = 0;
		aCallable.setStatus(TaskStatus.CREATED);
		mTasks = new ArrayList<Task<V>>();
		mTasks.add(aCallable);
		mIsPeriodic = aIsPeriodic;
		mCount = aCount;
		mListener = aListener;
		mStatus = TaskStatus.CREATED;
		mTaskId = aCallable.getId();
		// A count of zero or less means unlimited periodic runs; it has no effect on non-periodic
		// tasks.
		if(aCount <= 0) mIsLimitedNOfExecutions = false;
	}
	
	
	/**
	 * Constructor for a compound task. The actual callable being executed is the one at task index.
	 * @throws IllegalArgumentException when the task index is outside the task list.
	 */
	public ScheduledFutureTask (List<Task<V>> aCallables, int aTaskIndex, TaskEventListener aListener) 
		throws IllegalArgumentException {
		
		// The subtask is read before the bounds check, so an index outside the list fails in
		// List.get() before the IllegalArgumentException here is reached.
		super(aCallables.get(aTaskIndex));
		mTasks = aCallables;
		 mTaskIndex = aTaskIndex;
		int nOfTasks = mTasks.size();
		
		if((mTaskIndex < 0) || (mTaskIndex >= nOfTasks)) {
            String message = "Task index (" + mTaskIndex + ") is not in the limits [0, " + nOfTasks + ").";
            throw new IllegalArgumentException (message);
		}
		
		// Only the wrapper for the first index resets the whole list, so building later wrappers
		// does not undo the state of earlier subtasks.
		if(mTaskIndex == 0) {
			for(Task<V> task : mTasks) {
				task.setStatus(TaskStatus.CREATED);
			}
		}
		mIsPeriodic = false;
		mCount = 1;
		mListener = aListener;
		// The id is cached because the listener is told about completion through mTaskId in
		// done().
		mTaskId = getTask().getId();
	}
	
	
	
	public TaskStatus getStatus() {
		return mStatus;
	}
	
	
	public void setStatus(TaskStatus status) {
		mStatus = status;
		getTask().setStatus(mStatus);
	}
	
	
	/**
	 * Runs the task by invoking FutureTask.run() or FutureTask.runAndReset(). Also notifies
	 * the listener when the task starts. 
	 * 
	 * @see java.util.concurrent.FutureTask#run()
	 */
	@Override
	public void run() {
		
		// Only the run from the CREATED state does work; after setStatus() moves the wrapper to
		// another state, later runs do nothing.
		if(mStatus == TaskStatus.CREATED) {
			// In a compound chain the shared subtask may already have been started by another
			// wrapper, so the STARTED event is sent only once per subtask.
			if(getTask().getStatus() == TaskStatus.CREATED) {
				getTask().setStatus(TaskStatus.STARTED);
				if(mListener != null)
					mListener.onEvent(TaskEventListener.Event.STARTED, getTask().getId());
			} 
			
			
			// Skip the execution once the task has been cancelled.
			if(! isCancelled()) {
				
				if(mIsPeriodic) {
					
					if(mIsLimitedNOfExecutions) {
						
						// A limited periodic task runs at most mCount times; once the last run is
						// done it cancels itself, done() then reports it as completed rather than
						// cancelled, and the executor's done hook stops its schedule.
						if(mCounter < mCount) {
							// runAndReset() leaves the future unfinished so it can run again;
							// run() would set the result and allow only one execution.
							super.runAndReset();
							mCounter ++;
							if(mCounter >=  mCount) {
								cancel(true);
							}
						}
					}
					else {
						super.runAndReset();
					}
				}
				else {
					super.run();
				}
			}
		}
	}
	
		
	/** Gets the wrapped task. */
	public Task<V> getTask() {
		return mTasks.get(mTaskIndex);
	}
	
	
	@Override
	protected void setException(Throwable t) {
		// A task cancelled while running keeps CANCELLED; the future ignores its exception too.
		if(isCancelled()) return;
		// ERROR is recorded before super.setException() because that call runs done(), which skips
		// the completion event once the status is ERROR.
		setStatus(TaskStatus.ERROR);
		super.setException(t);
		if(mListener != null)
			mListener.onError(t, getTask().getId());
	}

	
	/**
	 * Set the task status. 
	 * 
	 * @see TaskStatus
	 * 
	 * @see java.util.concurrent.FutureTask#done()
	 */
	@Override
	protected void done() {
		
		if(getTask().getStatus() != TaskStatus.ERROR) {
			
			TaskStatus status = TaskStatus.COMPLETED;	
			TaskEventListener.Event event = TaskEventListener.Event.COMPLETED;
			
			if(isCancelled() && ! isCompleteWhenCancelled()) {
				status = TaskStatus.CANCELLED;
				event = TaskEventListener.Event.CANCELLED;
			}
			
			setStatus(status);	
			// In a compound chain only the wrapper for the last subtask reports the final event,
			// so the listener receives one terminal event for the whole chain.
			if((mListener != null) && isLastTask())
				mListener.onEvent(event, mTaskId);
		}
	}
	
	
	private boolean isCompleteWhenCancelled() {
		// A self-cancelled limited periodic task counts as completed; subtasks of a compound chain
		// never do.
		return (mCount > 0) && (mCounter >= mCount) && ! isSubtask();
	}


	/** Indicates whether the task is a subtask of a compound task. */
	public boolean isSubtask() {
		// A list with one element is treated as a standalone task, even when it was passed in
		// through the compound constructor.
		return  mTasks.size() > 1;
	}
	
	
	/**
	 * Gets the listener of this task.
	 * 
	 * @return	The listener associated with this task (null when no listener has been associated)
	 */
	public TaskEventListener getListener() {
		return mListener;
	}
	
	
	/**
	 * Get the list of tasks. 
	 * 
	 * @return The list of tasks.
	 */
	public List<Task<V>> getTaskList() {
		return mTasks;
	}
	
	
	public int getTaskIndex() {
		return mTaskIndex;
	}
	
	
	/** Returns a cached task id. */
	public int getTaskId() {
		return mTaskId;
	}
	
	/** 
	 * Indicates if the task is to be run periodically.
	 *  
	 * @return	True when the tasks are run periodically, otherwise false.
	 */
	public boolean isPeriodic() {
		return mIsPeriodic;
	}
	
	/**
	 * Indicate whether the task with the current index is the last task in the task list. 
	 * That is, there are no further tasks.
	 * 
	 * @return True when the currently running task is the last task in the task list, false otherwise.
	 */
	public boolean isLastTask() {
		return mTaskIndex == mTasks.size() - 1;
	}
	

}
