package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * Told of an exception thrown by work that has no caller to pass it to, such as an idle task.
 */
public interface ExceptionListener {

	/**
	 * Gets any Throwable, Errors included: the idle runner passes on everything but a
	 * CancellationException.
	 */
	void exceptionOccured(Throwable e);
}
