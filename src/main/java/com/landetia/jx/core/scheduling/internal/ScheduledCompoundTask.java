package com.landetia.jx.core.scheduling.internal;

import com.landetia.jx.core.scheduling.AbstractTask;
import com.landetia.jx.core.scheduling.Task;
import com.landetia.jx.core.scheduling.TaskEventListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A single or a composite task that is submitted to an executor.
 *
 * The tasks are run in a round-robin fashion according to their indices in the
 * task list (<code>for(;;) run(tasks[i]); i=(++i)%nOfTasks </code>)
 *
 */
public class ScheduledCompoundTask<V> extends AbstractTask<V> {
	
	private static final long serialVersionUID = 1L;
	
	/** List of tasks to be executed in order of their index. */
	private final List<Task<V>> mTasks;
	
	/** If not null, the events are propagated at times through the listener */
	private TaskEventListener mListener;
	
	/** Whether the task is executed periodically. */
	private boolean mIsPeriodic;
	
	/** The number of times to run the task or the tasks. */
	private int mCount = 1;
	
	/** Number of subtask executions performed so far. */
	private int mCounter = 0;
	
	/** Flag for handling limited number of executions */
	private boolean isLimitedNOfExecutions = true;
	

	/** Generic Constructor. Initializes the instance with listener info. */
	private ScheduledCompoundTask (TaskEventListener aListener) {
		
		mListener = aListener;
		mTasks = new ArrayList<Task<V>>();
	}

	/* *****************   PUBLIC   ********************** */
	
	/** Constructor for a compound task that consists of a collection of tasks and a listener (may be null).  */
	public ScheduledCompoundTask (Collection<Task<V>> aTasks, TaskEventListener aListener) {
		
		this(aListener);
		for(Task<V> task : aTasks) {
			// Every subtask starts from CREATED, whatever state it was in before being added.
			task.setStatus(TaskStatus.CREATED);
			mTasks.add(task);
		}
	}
	
	
	/** Constructor for a non-periodic task instance and a listener (may be null). */
	public ScheduledCompoundTask (Task<V> aTask, TaskEventListener aListener) {
		this(aListener);
		aTask.setStatus(TaskStatus.CREATED);
		mTasks.add(aTask);
	}
	

	/** Constructor for a task instance and a listener (may be null). */
	public ScheduledCompoundTask (Task<V> aTask, TaskEventListener aListener, boolean isPeriodic) {
		this(aListener);
		aTask.setStatus(TaskStatus.CREATED);
		mTasks.add(aTask);
		mIsPeriodic = isPeriodic;
		if(mIsPeriodic) {
			// A periodic task starts with no limit until setCount() gives a positive count.
			mCount = -1;
			isLimitedNOfExecutions = false;
		}
	}
	
	/**
	 * Not supported. For subtasks execute() is invoked by the associated executor. 
	 */
	@Override
	public V execute() {
		throw new UnsupportedOperationException ("One should not invoke execute() directly as it is done by the associated executor");
	}
	
	/**
	 * Handles the internal execution of the task. It is invoked by the associated executor.
	 *  
	 * @return True when the execution of the task has reached it's natural end, false otherwise.  
	 */
	public boolean executeInternal() {
		
		Task<V> task = null;
		
		// Only the choice of subtask is made under the compound lock; the subtask itself runs
		// under its own lock, so a long execution does not block getStatus() or setStatus() on
		// this object.
		synchronized(this) {
			task = getNextTask();
		}
		
		if(task != null) {
			
			synchronized(task) {
				if(task.getStatus() == TaskStatus.STARTED) {
					task.execute();
					// The counter advances only when the subtask was STARTED, so a skipped subtask
					// is retried on the next call instead of being passed over.
					mCounter ++;
				}
			}	
		}
		return isReady();
	}
	

	/**
	 * Sets the execution count of a periodic task. A count that is not positive
	 * means an unlimited number of executions.
	 * 
	 * @param aCount				The number of times the tasks are to be executed.
	 */
	public void setCount(int aCount) {
		
		 if(! mIsPeriodic) {
            throw new IllegalStateException("Count can not be set for non-periodic tasks.");
		 }
		 mCount = aCount;
		 // Zero or a negative count switches the limit off rather than making the task ready at
		 // once.
		 isLimitedNOfExecutions = mCount > 0;
	}
	

	/* *****************   GETTERS / SETTERS   ********************** */

	
	/**
	 * Gets the periodicity setting for the task
	 * 
	 * @return	True when the task is to be executed periodically by the executor, false otherwise.
	 */
	public boolean isPeriodic() {
		return mIsPeriodic;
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
	 * Gets the identification code of the task. If the task is single, the id of the 
	 * corresponding subtask is returned. 
	 * 
	 * @return	The identification number of the task.
	 */
	@Override
	public int getId() {
		// A single-task wrapper takes on the identity of its subtask, so listeners and lookups see
		// the subtask id.
		return isSingleTask() ? mTasks.get(0).getId() : super.getId();
	}
	
	/**
	 * Gets the task status. If the task is single, the status of the 
	 * corresponding subtask is returned. 
	 * 
	 * @return	The status of the single subtask, or the status of this compound task otherwise.
	 */
	@Override
	public synchronized TaskStatus getStatus() {
		return isSingleTask() ? mTasks.get(0).getStatus() : super.getStatus();
	}
	
	@Override
	public synchronized void setStatus(TaskStatus aStatus) {
		// Status is pushed down to every subtask so that each one passes the STARTED check in
		// executeInternal().
		super.setStatus(aStatus);
		for(Task<?> task : mTasks)
			task.setStatus(aStatus);
	}


	/* *****************   PRIVATES   ********************** */

	/**
	 * Return the next task in  round robin fashion.   

	 * @return	The next task that should be executed.
	 */
	private Task<V> getNextTask() {
		Task<V> ret = null;
		int nOfSubtasks = mTasks.size();
		// With a single subtask, getStatus() reports the subtask's status, so it is the subtask's
		// state that gates execution.
		if(! mTasks.isEmpty() && (getStatus() == TaskStatus.STARTED)) {
			// The counter doubles as the round-robin cursor: with 3 subtasks and mCounter 7,
			// subtask 7 % 3 = 1 runs next.
			int subTaskIndex = mCounter % nOfSubtasks;
			ret = mTasks.get(subTaskIndex);
		}
		return ret;
	}
	
	/**
	 * Check whether all the component tasks have been executed mCount times.
	 *  
	 * @return	True when all the component tasks have been executed mCount times, false otherwise.
	 */
	private boolean isReady() {
		// With mCount 2 and 3 subtasks, the task is ready after 6 subtask runs. Periodic tasks
		// with an unset or non-positive count never report ready.
		return isLimitedNOfExecutions && (mCounter >=  mCount * mTasks.size());
	}
	
	/** Indicates if the task is single. */
	private boolean isSingleTask() {
		return mTasks.size() == 1;
	}
	
}
