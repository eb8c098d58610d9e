package com.torvevia.crystalreports.designer.core.util.thread;

import com.dranetor.reports.common.progress.ClientProgress;

/**
 * A {@link DelayCancellableRunnable} whose progress is read from the engine's {@link ClientProgress}
 * under the two status keys a subclass names. The work tells {@link #notifier} when it starts and
 * stops; until a notifier is set, those calls go nowhere.
 */
public abstract class CancellableRunnableWithProgress extends DelayCancellableRunnable implements IProgressCancellableRunnable {

	/**
	 * Stands for "no notifier" so the work can fire without null checks; setTaskNotifier maps null
	 * back to it.
	 */
	private static final IdleTaskNotifier NO_NOTIFIER = new IdleTaskNotifier() {
		public void addListener(IdleTaskListener listener) {
		}

		public void removeListener(IdleTaskListener listener) {
		}

		public void fireIdleTaskStarted(IProgressStatus status) {
		}

		public void fireIdleTaskStopped(IProgressStatus status) {
		}
	};

	/**
	 * Set by the compound runnable before each run.
	 */
	protected volatile IdleTaskNotifier notifier = NO_NOTIFIER;

	/**
	 * Reads the progress afresh on every call, so a listener holding this status sees live values.
	 */
	private final IProgressStatus status = new IProgressStatus() {
		public int getTotalWork() {
			return readValue(getTotalWorkProgressKey());
		}

		public int getCompletedWork() {
			return readValue(getCompletedWorkProgressKey());
		}
	};

	public void setTaskNotifier(IdleTaskNotifier notifier) {
		this.notifier = notifier == null ? NO_NOTIFIER : notifier;
	}

	public IProgressStatus getStatus() {
		return status;
	}

	/**
	 * @return the integer held under the key, or -1 when there is no progress or no integer value.
	 */
	private int readValue(String key) {
		ClientProgress progress = getProgress();
		if (progress == null || key == null) {
			return -1;
		}
		Object value = progress.getStatusVariable(key);
		// Any value that is not a number counts as unknown; a fractional number is truncated, 2.7
		// giving 2.
		return value instanceof Number ? ((Number) value).intValue() : -1;
	}

	/**
	 * @return the engine progress this runnable's work is reported in
	 */
	protected abstract ClientProgress getProgress();

	/**
	 * @return the status key of the work done so far
	 */
	protected abstract String getCompletedWorkProgressKey();

	/**
	 * @return the status key of the work in total
	 */
	protected abstract String getTotalWorkProgressKey();
}
