package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * A task run by an {@link ExecutorWithIdleProcessing} whenever its thread has no other work.
 * The executor cancels it when new work arrives and runs it again once the work is done.
 */
public interface ExecutorIdleTask extends CancellableRunnable {
}
