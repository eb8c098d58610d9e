/*
 * Names sixteen AWT colours, each taken once at interface initialization from the matching
 * ColourValue constant through getColor. Every class that reads one of these fields gets the same
 * Color reference that was stored at that point.
 */
package com.torvevia.crystalreports.designer.core.util;

import com.dranetor.reports.common.value.ColourValue;

import java.awt.Color;

/**
 * This interface provides the standard Crystal colours as AWT colors,
 * taken from com.dranetor.reports.common.value.ColourValue.
 *
 */
public interface CrystalColours
{
	/**
	 * Interface fields are always public, static and final, so the modifiers written here change
	 * nothing.
	 */
	public static final Color BLACK = ColourValue.black.getColor();
		
	public static final Color MAROON = ColourValue.maroon.getColor();
	
	public static final Color GREEN = ColourValue.green.getColor();
	
	public static final Color OLIVE = ColourValue.olive.getColor();
	
	public static final Color NAVY = ColourValue.navy.getColor();
	
	public static final Color PURPLE = ColourValue.purple.getColor();
	
	public static final Color TEAL = ColourValue.teal.getColor();
	
	public static final Color GRAY = ColourValue.gray.getColor();
	
	public static final Color SILVER = ColourValue.silver.getColor();
	
	public static final Color RED = ColourValue.red.getColor();
	
	public static final Color LIME = ColourValue.lime.getColor();
	
	public static final Color YELLOW = ColourValue.yellow.getColor();
	
	public static final Color BLUE = ColourValue.blue.getColor();
	
	public static final Color FUCHSIA = ColourValue.fuchsia.getColor();
	
	public static final Color AQUA = ColourValue.aqua.getColor();
	
	public static final Color WHITE = ColourValue.white.getColor();
}
