package com.torvevia.crystalreports.designer.core;

import com.torvevia.crystalreports.designer.core.util.thread.ExecutorWithIdleProcessing;
import com.torvevia.crystalreports.designer.core.util.thread.PriorityProgressAwareRunnable;
import com.dranetor.reports.common.progress.ClientProgress;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An ExecutorWithIdleProcessing subclass specifically for use
 * with Engine IIdleProcessable tasks and passing on cancellation 
 * requests to the Engine
 */
final public class EngineExecutor extends ExecutorWithIdleProcessing {
	
	/**
	 * Create the EngineExecutor, wrapping the provided clientProgress object which
	 * may be queried to reflect state and progress back from the Engine
	 */
	EngineExecutor(ClientProgress clientProgress) {
		// The idle task wraps clientProgress so that cancel and reset requests reach the engine.
		super("EngineExecutor", 2000, new EngineIdleTask(clientProgress)); //$NON-NLS-1$
	}

	/**
	 * Kill any outstanding thread and disallow new ones to be created
	 */
	protected void shutdown() {
		super.shutdown();
	}

	/**
	 * Overridden to return the more specific type
	 */
	public PriorityProgressAwareRunnable getIdleTask() {
		// The cast relies on the constructor always supplying an EngineIdleTask.
		return (PriorityProgressAwareRunnable) super.getIdleTask();
	}
	
	/**
	 * The implementation of IIdleProcessable which is provided as the
	 * idle task to the superclass.	
	 */
	private static class EngineIdleTask extends PriorityProgressAwareRunnable {
		private final ClientProgress progress;
		private final Lock passToEngineLock = new ReentrantLock();
		
		public EngineIdleTask(ClientProgress clientProgress) {
			progress = clientProgress;
		}
		
		/**
		 * Update both the wrapped Engine progress object and the task
		 */
		public void setCancelled(boolean cancel) {
			// The task's own flag is set first and then the engine's, so the two stay in step.
			super.setCancelled(cancel);
			setEngineCancelled(cancel);
		}

		/**
		 * Cancel or re-enable the work with the engine as appropriate
		 */
		public void setEngineCancelled(boolean cancelled) {
			// The lock serialises cancel and reset, so concurrent calls cannot interleave on the
			// shared progress object.
			passToEngineLock.lock();
			try {
				if (cancelled) {
					progress.cancel();
				} else {
					progress.reset();
				}
			} finally {
				passToEngineLock.unlock();
			}
		}
	}
} // end of class EngineExecutor
