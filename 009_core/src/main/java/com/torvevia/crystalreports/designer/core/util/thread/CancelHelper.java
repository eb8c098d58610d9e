package com.torvevia.crystalreports.designer.core.util.thread;

import java.util.concurrent.CancellationException;

/**
 * A cancel flag shared between the one who asks for a cancel and the work that checks for it.
 */
public class CancelHelper
{
	/**
	 * Volatile: written by the thread asking for the cancel and read by the worker without a lock.
	 */
	private volatile boolean cancelled;

	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * @throws CancellationException when a cancel was asked for
	 */
	public void testCancel() throws CancellationException
	{
		// The flag stays set, so every later test throws until it is cleared.
		if (cancelled)
			throw new CancellationException();
	}
}
