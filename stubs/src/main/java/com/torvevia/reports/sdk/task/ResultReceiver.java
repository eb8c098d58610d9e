// Stand-in for the report engine's request task framework (not served by any registry): where a queued request's outcome goes.
package com.torvevia.reports.sdk.task;

public interface ResultReceiver<T> {
	void setResult(Object i_idObject, T i_result);

	void setException(Object i_idObject, Throwable i_exception);
}
