// Stand-in for com.torvevia.ui.controls.common.RgbHelper of the outside SWT control library (not
// served by any registry): colour arithmetic on RGB values.
package com.torvevia.ui.controls.common;

import org.eclipse.swt.graphics.RGB;

public final class RgbHelper {

	private RgbHelper() {
	}

	/** The colour seen when the colour is drawn with the opacity (0 to 1) over white. */
	public static RGB makeTransparentOverWhite(RGB rgb, double opacity) {
		return new RGB(over(rgb.red, opacity), over(rgb.green, opacity), over(rgb.blue, opacity));
	}

	private static int over(int value, double opacity) {
		return clamp((int) Math.round(255 - (255 - value) * opacity));
	}

	public static RGB invertColor(RGB rgb) {
		return new RGB(255 - rgb.red, 255 - rgb.green, 255 - rgb.blue);
	}

	/** Changes the lightness by the amount (-1 to 1), keeping hue and saturation. */
	public static RGB changeBrightness(RGB rgb, double amount) {
		double[] hsl = rgbToHsl2(rgb);
		return hslToRgb2(hsl[0], hsl[1], Math.max(0, Math.min(1, hsl[2] + amount)));
	}

	/** @return hue, saturation and lightness, each from 0 to 1. */
	public static double[] rgbToHsl2(RGB rgb) {
		double r = rgb.red / 255.0, g = rgb.green / 255.0, b = rgb.blue / 255.0;
		double max = Math.max(r, Math.max(g, b));
		double min = Math.min(r, Math.min(g, b));
		double l = (max + min) / 2;
		double h = 0, s = 0;
		if (max != min) {
			double d = max - min;
			s = l > 0.5 ? d / (2 - max - min) : d / (max + min);
			if (max == r) {
				h = (g - b) / d + (g < b ? 6 : 0);
			} else if (max == g) {
				h = (b - r) / d + 2;
			} else {
				h = (r - g) / d + 4;
			}
			h /= 6;
		}
		return new double[] { h, s, l };
	}

	/** @param h hue, s saturation, l lightness, each from 0 to 1 */
	public static RGB hslToRgb2(double h, double s, double l) {
		if (s == 0) {
			int v = clamp((int) Math.round(l * 255));
			return new RGB(v, v, v);
		}
		double q = l < 0.5 ? l * (1 + s) : l + s - l * s;
		double p = 2 * l - q;
		return new RGB(clamp((int) Math.round(hue(p, q, h + 1.0 / 3) * 255)),
				clamp((int) Math.round(hue(p, q, h) * 255)),
				clamp((int) Math.round(hue(p, q, h - 1.0 / 3) * 255)));
	}

	private static double hue(double p, double q, double t) {
		if (t < 0) {
			t += 1;
		}
		if (t > 1) {
			t -= 1;
		}
		if (t < 1.0 / 6) {
			return p + (q - p) * 6 * t;
		}
		if (t < 0.5) {
			return q;
		}
		if (t < 2.0 / 3) {
			return p + (q - p) * (2.0 / 3 - t) * 6;
		}
		return p;
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(255, v));
	}
}
