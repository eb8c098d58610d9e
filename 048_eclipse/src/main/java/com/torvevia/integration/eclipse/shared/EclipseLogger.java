/*
 * An ILogger that maps LogManager levels to Eclipse status severities and writes them to the log
 * of the bound plug-in. Messages are dropped until setPlugin is called.
 */
package com.torvevia.integration.eclipse.shared;

import com.torvevia.integration.capabilities.logging.ILogger;
import com.torvevia.integration.capabilities.logging.LogManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

/**
 * Writes LogManager messages to the error log of the plug-in it is bound to.
 */
public class EclipseLogger implements ILogger {

	private Plugin plugin;

	public void setPlugin(Plugin plugin) {
		this.plugin = plugin;
	}

	public void message(int level, String pluginId, Object message) {
		if (plugin == null) {
			return;
		}
		// Levels are compared as thresholds, not exact values: 5000 gives a warning, and 10000 or
		// more gives an error.
		int severity = level >= LogManager.ERROR ? IStatus.ERROR
				: level >= LogManager.WARNING ? IStatus.WARNING : IStatus.INFO;
		Throwable t = message instanceof Throwable ? (Throwable) message : null;
		// A Throwable with no message produces the text "null", while the Throwable itself is
		// still attached to the status.
		String text = t != null ? String.valueOf(t.getMessage()) : String.valueOf(message);
		plugin.getLog().log(new Status(severity, pluginId, text, t));
	}
}
