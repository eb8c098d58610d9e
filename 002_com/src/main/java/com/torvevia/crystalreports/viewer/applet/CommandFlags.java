/*
 * Declares two distinct negative int constants, so the two flags never collide.
 */
package com.torvevia.crystalreports.viewer.applet;

/**
 * Special flag values.
 */
public class
	CommandFlags {

	public static final int NO_PAGE = -1;
	public static final int NO_ZOOM = -2;
}
