package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * Told when an idle sub-task starts and stops.
 */
public interface IdleTaskListener {

	/**
	 * The status may be read while the task runs to follow it; its values can be -1 or -2 as
	 * IProgressStatus describes.
	 */
	void idleTaskStarted(IProgressStatus status);

	void idleTaskStopped(IProgressStatus status);
}
