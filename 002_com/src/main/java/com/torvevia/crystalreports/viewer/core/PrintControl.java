/*
 * Resettable object that also supplies a second description string.
 */
package com.torvevia.crystalreports.viewer.core;

public interface PrintControl {
	public void reset();
	public String getDescription2();
}
