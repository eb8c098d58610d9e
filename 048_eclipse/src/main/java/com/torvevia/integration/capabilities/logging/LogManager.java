/*
 * A singleton that passes each log message to every logger registered through addLogger, in the
 * order they were registered.
 */
package com.torvevia.integration.capabilities.logging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands every message to the loggers the plug-ins registered at start.
 */
public final class LogManager {

	public static final int INFO = 100;
	public static final int WARNING = 1000;
	public static final int ERROR = 10000;

	private static final LogManager INSTANCE = new LogManager();

	/**
	 * CopyOnWriteArrayList lets one thread send messages while another registers a logger, without
	 * a ConcurrentModificationException.
	 */
	private static final List<ILogger> loggers = new CopyOnWriteArrayList<ILogger>();

	private LogManager() {
	}

	public static LogManager getInstance() {
		return INSTANCE;
	}

	public static void addLogger(ILogger logger) {
		if (!loggers.contains(logger)) {
			loggers.add(logger);
		}
	}

	public void message(int level, String pluginId, Object message) {
		if (loggers.isEmpty()) {
			// With no loggers, warnings and errors (level 1000 and above) go to standard error,
			// and information messages are dropped.
			if (level >= WARNING) {
				System.err.println(pluginId + ": " + message);
				if (message instanceof Throwable) {
					((Throwable) message).printStackTrace();
				}
			}
			return;
		}
		for (ILogger logger : loggers) {
			logger.message(level, pluginId, message);
		}
	}
}
