package com.torvevia.crystalreports.designer.core.rendering;

import com.torvevia.crystalreports.designer.core.util.Unit;

/**
 * The scale between the report's points and screen pixels.
 */
public final class GraphicsInfo {

	private static final double POINTS_PER_INCH = 72.0;

	private GraphicsInfo() {
	}

	/**
	 * @return the screen pixels one point spans
	 */
	public static double getGraphicsScale() {
		// At a screen resolution of 96, one point spans 96 / 72 = 1.333 pixels.
		return Unit.getScreenResolution() / POINTS_PER_INCH;
	}

	/**
	 * @return the screen pixels one point spans at the zoom factor
	 */
	public static double getGraphicsScale(double zoom) {
		return zoom * getGraphicsScale();
	}
}
