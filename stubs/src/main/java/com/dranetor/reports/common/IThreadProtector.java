// Stand-in for the report engine SDK (not served by any registry): runs engine work on the engine's own thread.
package com.dranetor.reports.common;

public interface IThreadProtector
{
	/** Work that returns a value and may throw the exception E. */
	interface ECallable<V, E extends Exception>
	{
		V call() throws E;
	}

	/** Runs the work on the engine's thread and waits for it. */
	<V, E extends Exception> V syncExecute(ECallable<V, E> callable) throws E;
}
