package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * A {@link Runnable} whose run may be asked to stop early through {@link #setCancelled(boolean)}.
 * A cancelled run ends by throwing a {@link java.util.concurrent.CancellationException}.
 */
public interface CancellableRunnable extends Runnable {

	/**
	 * Sets or clears the cancel request of this runnable.
	 */
	void setCancelled(boolean cancelled);
}
