/*
 * Checks twip conversions and rounding: 20 twips per point, 1440 per inch, and pixels at the
 * screen resolution.
 */
package com.torvevia.crystalreports.designer.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnitTest {

	@Test
	public void convertsBetweenTwipsAndOtherUnits() {
		assertEquals(240, Unit.pointsToTwips(12));
		assertEquals(12.0, Unit.toPoints(240), 1e-9);
		assertEquals(1440, Unit.inchesToTwips(1));
		assertEquals(1440, Unit.cmToTwips(2.54));
		assertEquals(2.54, Unit.toCm(1440), 1e-9);
	}

	@Test
	public void roundsToTheNearestTwip() {
		assertEquals(1, Unit.pointsToTwips(0.06));
		// One centimetre is 1440 / 2.54 = 566.93 twips, rounded to 567; 0.06 points is 1.2 twips,
		// rounded to 1.
		assertEquals(567, Unit.cmToTwips(1));
	}

	@Test
	public void pixelsFollowTheScreenResolution() {
		int dpi = Unit.getScreenResolution();
		// 1440 twips is one inch, which equals the screen's dots per inch in pixels.
		assertEquals(dpi, Unit.realToPixels(1440));
		assertEquals(1440, Unit.realPixelsToTwips(dpi));
	}
}
