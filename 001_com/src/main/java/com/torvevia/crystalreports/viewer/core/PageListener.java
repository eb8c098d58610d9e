package com.torvevia.crystalreports.viewer.core;

/**
 * This interface may be implemented by classes that want to know which
 * consumers have notified them and what they have collected.
 */
public interface PageListener {
	/**
	 * Returns a short identifier for use in error reporting.
	 */
	public String getObserverName();

	/**
	 * Listener.run calls this through notifyObservers on the consumer's thread once its loop ends.
	 */
	public void handleConsumer(Listener consumer); // consumer is never null
}
