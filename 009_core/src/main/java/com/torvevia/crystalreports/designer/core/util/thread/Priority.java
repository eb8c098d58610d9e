package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * Scheduling priority of a task in a {@link PriorityCompoundCancellableRunnable}. Tasks are taken in
 * declaration order: a lower ordinal runs first and pre-empts a running task of a later one.
 */
public enum Priority {
	/** Runs before anything else and is never cancelled on behalf of the compound runnable. */
	NOW,
	/** Searching the formatted pages on behalf of the user. */
	SEARCHING,
	/** Formatting pages ahead, up to the last page. */
	PAGE_GEN,
	/** Default priority, taken last. */
	UNKNOWN
}
