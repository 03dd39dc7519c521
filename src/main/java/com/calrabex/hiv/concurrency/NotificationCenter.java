/*
 * Keeps a process-wide list of tagged tasks, each holding runnables. A task exists from startTask
 * until completeTask. registerAction only attaches to a task that already exists, so a task must
 * be started before actions are registered. notifyTask runs the actions and keeps them;
 * completeTask runs them once more and then drops the task, after which isTaskComplete reports
 * true.
 */
package com.calrabex.hiv.concurrency;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenter 
{
	class NotificationTask
	{
		private int tag;
		
		/**
		 * Actions are kept in registration order and are run in that order when execution is
		 * synchronous.
		 */
		private List<Runnable> actions = new ArrayList<Runnable>();
		
		public NotificationTask(int tag) 
		{
			super();
			this.tag = tag;
		}
		
		public int getTag() {
			return tag;
		}
		
		public void setTag(int tag) {
			this.tag = tag;
		}
		
		public void addAction(Runnable action)
		{
			actions.add(action);
		}
		
		public List<Runnable> getActions()
		{
			return actions;
		}
	}
	
	// fields
	private ArrayList<NotificationTask> mTasks = new ArrayList<NotificationTask>();
	
	/**
	 * Created on the first call to instance() and then kept in this static field.
	 */
	private static NotificationCenter sInstance;
	
	// singleton
	private NotificationCenter() {}
	
	public static NotificationCenter instance()
	{
		if (sInstance == null)
		{
			sInstance = new NotificationCenter();
		}
		
		return sInstance;
	}
	
	// public methods
	public void startTask(int tag)
	{
		// start the task only if it doesn't exists
		if (getTaskByTag(tag) == null)
		{
			// A duplicate start is ignored, so actions already registered under this tag survive a
			// second startTask.
			mTasks.add(new NotificationTask(tag));
		}
	}
	
	public void completeTask(int tag, boolean async)
	{
		NotificationTask task = getTaskByTag(tag);
		
		if (task != null)
		{
			// dismiss all actions
			for (Runnable action : task.getActions())
			{
				// When async is false, each action runs in turn on the caller's thread. When it is
				// true, each action gets a new thread and the loop does not wait, so completion
				// order is not fixed.
				if (!async)
				{
					action.run();
					continue;
				}
				
				new Thread(action).start();
			}
			
			// dismiss the notification task
			mTasks.remove(task);
		}
	}
	
	public void notifyTask(int tag, boolean async)
	{
		NotificationTask task = getTaskByTag(tag);
		
		if (task != null)
		{
			// dismiss all actions, MUST NOT CLEAR OR REMOVE ACTIONS!
			for (Runnable action : task.getActions())
			{
				if (!async)
				{
					action.run();
					continue;
				}
				
				new Thread(action).start();
			}
		}
	}
	
	/**
	 * A tag that was never started also reports complete, because only absence from the list is
	 * checked.
	 */
	public boolean isTaskComplete(int tag)
	{
		NotificationTask task = getTaskByTag(tag);
		
		return task == null;
	}
	
	private NotificationTask getTaskByTag(int tag)
	{
		for (NotificationTask task : mTasks)
		{
			if (task.getTag() == tag)
			{
				// Returns the first task with a matching tag; startTask keeps tags unique, so
				// there is at most one.
				return task;
			}
		}
		
		return null;
	}

	public void registerAction(int tag, Runnable runnable) 
	{
		NotificationTask task = getTaskByTag(tag);
		
		// An action for a tag with no started task is dropped without any error.
		if (task != null)
		{
			task.addAction(runnable);
		}		
	}
}
