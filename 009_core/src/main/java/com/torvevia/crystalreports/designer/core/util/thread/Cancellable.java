package com.torvevia.crystalreports.designer.core.util.thread;

/**
 * A piece of work that can be told to stop.
 */
public interface Cancellable {

	/**
	 * @param cancelled true to stop the work in progress, false to let it run again
	 */
	void setCancelled(boolean cancelled);
}
