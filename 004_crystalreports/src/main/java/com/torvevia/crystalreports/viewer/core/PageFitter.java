/*
 * Works out a scale and offset that place a page inside a viewport, writing them into a
 * ScaleState. fit picks a fit mode when none is set, decides whether to rescale, and optionally
 * centres the scaled page. It then checks the page margins against the viewport insets, and if any
 * falls short, layoutInside recomputes the scale and gaps. The caller's page Dimension can be left
 * resized to its scaled size.
 */
package com.torvevia.crystalreports.viewer.core;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;

public class PageFitter {
	/**
	 * Mode 0 means unset and is replaced by fit; enabled turns the centring step on or off.
	 */
	public static class FitMode {
		public static final int MODE_NONE = 0;
		public static final int MODE_EXACT = 1;
		public static final int MODE_SHRINK = 2;
		public static final int MODE_FILL = 3;
		public int mode;
		public boolean enabled;

		public FitMode() {
			this.mode = 0;
			this.enabled = true;
		}
	}

	public static class ScaleState {
		public double scale;
		public Point offset;

		public ScaleState() {
			this.scale = 1.0;
			this.offset = new Point();
		}

		void reset() {
			this.scale = 1.0;
			this.offset.setLocation(0, 0);
		}
	}

	private static final double UNIT_SCALE = 1.0;
	private static final double ZERO_OFFSET = 0.0;
	private static final double HALF = 0.5;
	private static final int MAX_FIT_DELTA = 567;
	private static final int TOLERANCE = 56;

	/**
	 * Returns true when either step changed the scale. The offset ends as the chosen left and top
	 * margins divided by the scale.
	 */
	public static boolean fit(final Dimension viewport, final Insets viewportInsets, final Dimension page,
			final Insets pageInsets, final FitMode fitMode, final ScaleState out) {
		out.reset();
		if (fitMode.mode == 0) {
			chooseMode(page, viewport, fitMode);
		}
		final boolean rescaled = needsRescale(fitMode, page, viewport);
		boolean memFit = false;
		if (rescaled) {
			out.scale = ScaleCalculator.computeScale(viewport, page);
		}
		double scale = out.scale;
		final Dimension unscaledPage = new Dimension(page);
		if (fitMode.enabled) {
			final double newScale = scale;
			final Dimension dimension = page;
			// Each compound multiply truncates the dimension to an int.
			dimension.width *= newScale;
			final Dimension dimension2 = page;
			dimension2.height *= newScale;
			final Point point = out.offset;
			// Centres the scaled page, then converts the offset to unscaled units; a 1000-wide
			// viewport and an 800-wide scaled page give 100, then 125 at scale 0.8.
			point.x += (viewport.width - page.width) / 2;
			final Point point2 = out.offset;
			point2.y += (viewport.height - page.height) / 2;
			final Point point3 = out.offset;
			point3.x = (int) (point3.x / newScale);
			final Point point4 = out.offset;
			point4.y = (int) (point4.y / newScale);
		}
		// Each page inset is widened by the centring offset and scaled, then raised to at least
		// the viewport's inset on that side.
		Insets pageMargins = (Insets) pageInsets.clone();
		pageMargins.left += out.offset.x;
		pageMargins.right += out.offset.x;
		pageMargins.top += out.offset.y;
		pageMargins.bottom += out.offset.y;
		pageMargins = scaleInsets(pageMargins, out.scale);
		final Insets validatedMargins = (Insets) pageMargins.clone();
		validatedMargins.left = Math.max(pageMargins.left, viewportInsets.left);
		validatedMargins.right = Math.max(pageMargins.right, viewportInsets.right);
		validatedMargins.top = Math.max(pageMargins.top, viewportInsets.top);
		validatedMargins.bottom = Math.max(pageMargins.bottom, viewportInsets.bottom);
		// Only when some margin had to be raised is the page restored to its unscaled size and
		// laid out again.
		if (!validatedMargins.equals(pageMargins)) {
			page.setSize(unscaledPage);
			memFit = layoutInside(viewport, viewportInsets, page, pageInsets, validatedMargins, out);
		}
		final double newScale2 = out.scale;
		out.offset.x = (int) (validatedMargins.left / newScale2);
		out.offset.y = (int) (validatedMargins.top / newScale2);
		return rescaled || memFit;
	}

	/**
	 * Within 56 units on both axes the page is fitted exactly as mode 1; otherwise it is mode 2.
	 */
	private static void chooseMode(final Dimension page, final Dimension viewport, final FitMode fitMode) {
		if (Math.abs(page.width - viewport.width) <= 56 && Math.abs(page.height - viewport.height) <= 56) {
			fitMode.mode = 1;
		} else {
			fitMode.mode = 2;
		}
	}

	/**
	 * No rescale within the 56-unit tolerance or in mode 1. Mode 3 rescales only a page larger
	 * than the viewport on some axis, and any other mode rescales whenever the sizes differ.
	 */
	private static boolean needsRescale(final FitMode fitMode, final Dimension page, final Dimension viewport) {
		boolean flag = false;
		if (Math.abs(page.width - viewport.width) <= 56 && Math.abs(page.height - viewport.height) <= 56) {
			return flag;
		}
		switch (fitMode.mode) {
		case 1: {
			flag = false;
			break;
		}
		case 3: {
			flag = (page.width > viewport.width || page.height > viewport.height);
			break;
		}
		default: {
			flag = !page.equals(viewport);
			break;
		}
		}
		return flag;
	}

	/**
	 * Insets takes top, left, bottom, right; each scaled value is truncated.
	 */
	private static Insets scaleInsets(final Insets dimensions, final double scale) {
		return new Insets((int) (dimensions.top * scale), (int) (dimensions.left * scale),
				(int) (dimensions.bottom * scale), (int) (dimensions.right * scale));
	}

	private static Dimension scaleDimension(final Dimension dimensions, final double scale) {
		return new Dimension((int) (dimensions.width * scale), (int) (dimensions.height * scale));
	}

	/**
	 * Scales the page in place and takes its content as the page minus its scaled margins. If the
	 * content exceeds the area inside the viewport insets, the scale is recomputed from the
	 * unscaled content and the result becomes true.
	 */
	private static boolean layoutInside(final Dimension viewport, final Insets viewingArea, final Dimension page,
			final Insets pageMargins, final Insets error, final ScaleState out) {
		boolean flag = false;
		double scale = out.scale;
		final Dimension dimension = page;
		dimension.width *= scale;
		final Dimension dimension2 = page;
		dimension2.height *= scale;
		final Insets zoomed = scaleInsets(pageMargins, out.scale);
		final Dimension available = new Dimension();
		final Dimension t = new Dimension();
		available.width = viewport.width - viewingArea.left - viewingArea.right;
		available.height = viewport.height - viewingArea.top - viewingArea.bottom;
		t.width = page.width - zoomed.left - zoomed.right;
		t.height = page.height - zoomed.top - zoomed.bottom;
		if (t.width > available.width || t.height > available.height) {
			flag = true;
			final Dimension size = scaleDimension(t, 1.0 / out.scale);
			out.scale = ScaleCalculator.computeScale(available, size);
			scale = out.scale;
			t.width = (int) (size.width * scale);
			t.height = (int) (size.height * scale);
		}
		double hopt = 0.0;
		double vopt = 0.0;
		final double hAvail = available.width - t.width;
		final double vAvail = available.height - t.height;
		// The page's own left-to-right margin ratio decides where spare space goes, with 0.5 when
		// both margins are zero.
		hopt = ((pageMargins.left + pageMargins.right != 0)
				? (pageMargins.left / (double) (pageMargins.left + pageMargins.right))
				: 0.5);
		vopt = ((pageMargins.top + pageMargins.bottom != 0)
				? (pageMargins.top / (double) (pageMargins.top + pageMargins.bottom))
				: 0.5);
		final double hmin = 0.0;
		final double hmax = 1.0;
		final double vmin = 0.0;
		final double vmax = 1.0;
		final double hslots = viewport.width - t.width;
		final double vslots = viewport.height - t.height;
		// Clamping keeps each gap at least the viewport inset on that side. A 1000-wide viewport
		// with insets 20 and 20 and 800-wide content gives limits 0.1 and 0.9. Page margins 0 and
		// 100 give a ratio of 0, clamped to 0.1, so the gaps are 20 and 180.
		final double hcutMin = viewingArea.left / hslots;
		final double hcutMax = (viewingArea.left + hAvail) / hslots;
		final double vcutMin = viewingArea.top / vslots;
		final double vcutMax = (viewingArea.top + vAvail) / vslots;
		if (hopt < hcutMin) {
			hopt = hcutMin;
		} else if (hcutMax < hopt) {
			hopt = hcutMax;
		}
		if (vopt < vcutMin) {
			vopt = vcutMin;
		} else if (vcutMax < vopt) {
			vopt = vcutMax;
		}
		// The gaps are written into error, and the left and top gaps also become the offset.
		error.left = (int) (hslots * hopt);
		error.right = (int) (hslots - error.left);
		error.top = (int) (vslots * vopt);
		error.bottom = (int) (vslots - error.top);
		out.offset.x = error.left;
		out.offset.y = error.top;
		return flag;
	}
}
