// Stand-in for the report engine SDK (not served by any registry): the progress of engine work (records read, pages formatted), which the client can cancel.
package com.dranetor.reports.common.progress;

import java.util.concurrent.ConcurrentHashMap;

public class ClientProgress
{
	private final ConcurrentHashMap<String, Object> status = new ConcurrentHashMap<String, Object>();
	private volatile boolean cancelled;

	/** A status value by its key (see JRCStatusKeys), or null. */
	public Object getStatusVariable(String key)
	{
		return status.get(key);
	}

	public void setStatusVariable(String key, Object value)
	{
		if (value == null)
			status.remove(key);
		else
			status.put(key, value);
	}

	public void cancel()
	{
		cancelled = true;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/** Clears the status and the cancel request for the next piece of work. */
	public void reset()
	{
		status.clear();
		cancelled = false;
	}
}
