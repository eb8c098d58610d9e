package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * Publishes the start and stop of idle sub-tasks to its listeners.
 */
public interface IdleTaskNotifier {

	void addListener(IdleTaskListener listener);

	void removeListener(IdleTaskListener listener);

	void fireIdleTaskStarted(IProgressStatus status);

	void fireIdleTaskStopped(IProgressStatus status);
}
