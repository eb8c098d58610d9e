package com.torvevia.crystalreports.designer.core.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Conversions between twips, the report's unit of length (1440 to the inch), and points, inches,
 * centimetres and screen pixels.
 */
public final class Unit {

	public static final int TWIPS_PER_INCH = 1440;

	public static final int TWIPS_PER_POINT = 20;

	public static final double CM_PER_INCH = 2.54;

	/** Screen resolution used where no screen can be asked. */
	private static final int DEFAULT_SCREEN_RESOLUTION = 96;

	private static int screenResolution = 0;

	private Unit() {
	}

	public static double toPoints(double twips) {
		return twips / TWIPS_PER_POINT;
	}

	public static int pointsToTwips(double points) {
		// Rounds to the nearest twip: 10.5 points give 210 twips, and 0.03 points give 0.6, so 1.
		return (int) Math.round(points * TWIPS_PER_POINT);
	}

	public static double toInches(double twips) {
		return twips / TWIPS_PER_INCH;
	}

	public static int inchesToTwips(double inches) {
		return (int) Math.round(inches * TWIPS_PER_INCH);
	}

	public static double toCm(double twips) {
		return twips / TWIPS_PER_INCH * CM_PER_INCH;
	}

	public static int cmToTwips(double cm) {
		// 1 cm gives 1440 / 2.54 = 566.9, rounded to 567 twips.
		return (int) Math.round(cm / CM_PER_INCH * TWIPS_PER_INCH);
	}

	/**
	 * @return the screen's dots per inch
	 */
	public static synchronized int getScreenResolution() {
		// 0 marks "not asked yet"; the method is synchronized so the toolkit is asked once and the
		// answer kept.
		if (screenResolution == 0) {
			int resolution = DEFAULT_SCREEN_RESOLUTION;
			if (!GraphicsEnvironment.isHeadless()) {
				try {
					resolution = Toolkit.getDefaultToolkit().getScreenResolution();
				} catch (Throwable e) {
					// no screen to ask: the default holds
				}
			}
			// An answer of 0 or less falls back to 96, which keeps 0 free as the "not asked" mark
			// and the pixel factor below finite.
			screenResolution = resolution > 0 ? resolution : DEFAULT_SCREEN_RESOLUTION;
		}
		return screenResolution;
	}

	/**
	 * @return the twips one screen pixel spans
	 */
	public static double pixelToTwipMultiplier() {
		// At 96 dpi this is 1440 / 96 = 15 twips a pixel, so realToPixels(1440) gives 96.
		return (double) TWIPS_PER_INCH / getScreenResolution();
	}

	/**
	 * @return the screen pixels the twips span, rounded
	 */
	public static int realToPixels(double twips) {
		return (int) Math.round(twips / pixelToTwipMultiplier());
	}

	/**
	 * @return the twips the screen pixels span, rounded
	 */
	public static int realPixelsToTwips(double pixels) {
		return (int) Math.round(pixels * pixelToTwipMultiplier());
	}
}
