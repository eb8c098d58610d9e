package com.torvevia.integration.capabilities.logging;

/**
 * A destination for the messages handed to the LogManager.
 */
public interface ILogger {
	/**
	 * @param level 100 information, 1000 warning, 10000 error
	 * @param pluginId the plug-in the message comes from
	 * @param message a String or a Throwable
	 */
	void message(int level, String pluginId, Object message);
}
