package com.torvevia.crystalreports.designer.core.util.thread;

import java.util.concurrent.CancellationException;

/**
 * A cancellable runnable that waits its delay before the work a subclass adds after
 * {@code super.doWork()}. A cancel during the wait ends the run with a {@link CancellationException},
 * so a quickly replaced task (a search while typing) never starts its work.
 */
public abstract class DelayCancellableRunnable extends AbstractCancellableRunnable {

	/** The wait is split into slices of this many milliseconds to notice a cancel. */
	private static final int SLICE = 50;

	private volatile int delay = 0;

	/**
	 * @param delay the wait in milliseconds before the work
	 */
	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getDelay() {
		return delay;
	}

	@Override
	protected void doWork() {
		long end = System.currentTimeMillis() + delay;
		// Checked even with a zero delay, so a task cancelled before its run never reaches the
		// subclass work.
		checkCancelled();
		long left;
		while ((left = end - System.currentTimeMillis()) > 0) {
			try {
				// Sleeps at most 50 ms at a time so a cancel is noticed within about that; a 120
				// ms delay sleeps 50, 50 and 20.
				Thread.sleep(Math.min(SLICE, left));
			} catch (InterruptedException e) {
				// The interrupt flag is restored for the thread's owner and the interrupt treated
				// as a cancel.
				Thread.currentThread().interrupt();
				throw new CancellationException();
			}
			checkCancelled();
		}
	}
}
