package com.torvevia.crystalreports.designer.core.util.thread;

import java.util.concurrent.CancellationException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base of the cancellable runnables: {@link #run()} calls {@link #doWork()} and then, whatever the
 * outcome, {@link #doneWork()}. Work checks {@link #checkCancelled()} where it may stop.
 */
public abstract class AbstractCancellableRunnable implements CancellableRunnable {

	/**
	 * Volatile because the cancel is set from another thread and read by the working thread
	 * without the lock.
	 */
	private volatile boolean cancelled = false;

	/** Whether doWork is running; read and written under the work state lock. */
	private boolean doingWork = false;

	private final Lock workStateLock = new ReentrantLock();

	public void run() {
		setDoingWork(true);
		try {
			doWork();
		} finally {
			// The flag is cleared before doneWork, so doneWork already sees the work as stopped;
			// an exception from doWork still leaves run after doneWork, unless doneWork throws and
			// replaces it.
			setDoingWork(false);
			doneWork();
		}
	}

	private void setDoingWork(boolean doing) {
		workStateLock.lock();
		try {
			doingWork = doing;
		} finally {
			workStateLock.unlock();
		}
	}

	/**
	 * @return the lock to hold while acting on whether the work is running
	 */
	protected final Lock getWorkStateLock() {
		return workStateLock;
	}

	/**
	 * @return whether doWork is running; hold the work state lock to keep the answer true
	 */
	protected final boolean isDoingWork() {
		workStateLock.lock();
		try {
			return doingWork;
		} finally {
			workStateLock.unlock();
		}
	}

	/**
	 * The work of this runnable; throws {@link CancellationException} when it stops on a cancel.
	 */
	protected abstract void doWork();

	/**
	 * Called after each run, also when the run failed or was cancelled.
	 */
	protected void doneWork() {
	}

	public void setCancelled(boolean cancelled) {
		// run never clears the flag, so a runnable once cancelled stops at every later check until
		// setCancelled(false).
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @throws CancellationException when a cancel was requested
	 */
	protected void checkCancelled() throws CancellationException {
		if (cancelled) {
			throw new CancellationException();
		}
	}
}
