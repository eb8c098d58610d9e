/*
 * Accepts integer position updates through a single setter.
 */
package com.torvevia.crystalreports.viewer.core;

public interface ProgressTracker {
	public void setPosition(int value);
}
