package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * Progress of a running idle sub-task.
 */
public interface IProgressStatus {

	/**
	 * @return the amount of work in total; -1 when unknown, -2 when the progress is not to be shown.
	 */
	int getTotalWork();

	/**
	 * @return the amount of work done so far; -1 when unknown.
	 */
	int getCompletedWork();
}
