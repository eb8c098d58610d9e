package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * A {@link CancellableRunnable} that reports its progress and tells a notifier when it starts and stops.
 */
public interface IProgressCancellableRunnable extends CancellableRunnable {

	/**
	 * @return the current progress, or null when the runnable has none.
	 */
	IProgressStatus getStatus();

	/**
	 * Sets the notifier to tell of this runnable's start and stop.
	 */
	void setTaskNotifier(IdleTaskNotifier notifier);
}
