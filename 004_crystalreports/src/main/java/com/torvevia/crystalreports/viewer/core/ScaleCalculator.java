/*
 * Every method that takes a Graphics goes through getConverter, which keeps one cached PixelScale
 * for printer graphics and one for screen graphics. The zoom is stored on that cached converter,
 * so a zoom set for one Graphics carries over to the next Graphics of the same kind. fitToArea
 * uses both directions: it measures the area at 100%, sets a zoom that fits the content, then
 * converts half the leftover pixels back into a twip offset.
 */
package com.torvevia.crystalreports.viewer.core;

import com.dranetor.Utilities.Environment;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Static helpers that convert between logical units (twips) and device units
 * for a Graphics, and that fit a size into an area.
 */
public final class ScaleCalculator {
    /**
     * Standard conversion between inches and twips
     */
    public static final int TWIPS_PER_INCH = 1440;
    /**
     * Standard conversion between centimeters and twips
     */
    public static final int TWIPS_PER_CM = 567;
    /**
     * Normal scale is 100%
     */
    public static final int PERCENT_SCALE = 100;
    public static final int DEFAULT_RESOLUTION = 400;
    public static final int MIN_SCALE = 10;
    /**
     * Cached converters, one for screen and one for printer graphics.
     */
    private static PixelScale screenConverter;
    private static PixelScale printerConverter;

    public static int getTwipsPerPixel(final Graphics graphics) {
        return getConverter(graphics).getTwipsPerPixel();
    }

    public static int getZoomPercent(final Graphics graphics) {
        return getConverter(graphics).getZoomPercent();
    }

    /**
     * The zoom stays on the cached converter, so later calls with the same kind of graphics use it
     * until it is changed again.
     */
    public static void setScale(final Graphics graphics, final int zoomPercent) {
        getConverter(graphics).setZoomPercent(zoomPercent);
    }

    /**
     * Sets the zoom so that a size fits into an area, at most 100%, and moves the
     * point so that the size is centered in the area.
     */
    public static void fitToArea(final Graphics graphics, final Dimension contentSize, final Dimension areaSize, final Point point) {

        final PixelScale converter = getConverter(graphics);
        // Measuring the area at 100% keeps its pixel size independent of any zoom left over from
        // an earlier call.
        converter.setZoomPercent(PERCENT_SCALE);
        final int areaWidth = converter.toPixels(areaSize.width);
        final int areaHeight = converter.toPixels(areaSize.height);
        // The area goes in first and the content second, so each axis gives area over content and
        // the smaller wins. An area of 1440x1440 with content of 2880x720 gives min(0.5, 2.0) =
        // 0.5.
        double ratio = getFitRatio(areaSize, contentSize);
        if (ratio > 1.0) {
            ratio = 1.0;
        }
        // A ratio of 0.456 rounds to a zoom of 46 percent.
        converter.setZoomPercent((int) Math.round(ratio * 100.0));
        // The content is measured at the new zoom while the area keeps its 100% pixel size, so the
        // difference is the spare space in pixels.
        final int contentWidth = converter.toPixels(contentSize.width);
        if (areaWidth > contentWidth) {
            // Half the spare pixels, converted back to twips at the fitted zoom, shift the
            // caller's point; there is no shift when the content fills or exceeds the width.
            point.x += converter.toTwips((areaWidth - contentWidth) / 2);
        }
        final int contentHeight = converter.toPixels(contentSize.height);
        if (areaHeight > contentHeight) {
            point.y += converter.toTwips((areaHeight - contentHeight) / 2);
        }
    }

    /**
     * Returns the converter's computeZoom result for the given twip length and display width, a
     * single int.
     */
    public static int convertPair(final Graphics graphics, final int twips, final int displayWidth) {
        return getConverter(graphics).computeZoom(twips, displayWidth);
    }

    /**
     * Divides size by bounds on each axis and returns the smaller ratio. A size of 1000x500 with
     * bounds of 2000x2000 gives min(0.5, 0.25) = 0.25. A zero bounds width returns 1.0 before any
     * division.
     */
    public static double getFitRatio(final Dimension size, final Dimension bounds) {
        if (bounds.width == 0 && bounds.width == 0) {
            return 1.0;
        }
        return Math.min(size.width / (double) bounds.width, size.height / (double) bounds.height);
    }

    /**
     * Methods to convert various things from logical to device units
     */
    public static int toDeviceUnits(final Graphics graphics, final int n) {
        return getConverter(graphics).toPixels(n);
    }

    public static Dimension toDeviceDimension(final Graphics graphics, final Dimension dimension) {
        final PixelScale converter = getConverter(graphics);
        return new Dimension(converter.toPixels(dimension.width), converter.toPixels(dimension.height));
    }

    public static Point toDevicePoint(final Graphics graphics, final Point point) {
        final PixelScale converter = getConverter(graphics);
        return new Point(converter.toPixels(point.x), converter.toPixels(point.y));
    }

    public static Insets toDeviceInsets(final Graphics graphics, final Insets insets) {
        final PixelScale converter = getConverter(graphics);
        return new Insets(converter.toPixels(insets.top), converter.toPixels(insets.left), converter.toPixels(insets.bottom), converter.toPixels(insets.right));
    }

    public static Rectangle toDeviceRectangle(final Graphics graphics, final Rectangle rectangle) {
        final PixelScale converter = getConverter(graphics);
        return new Rectangle(converter.toPixels(rectangle.x), converter.toPixels(rectangle.y), converter.toPixels(rectangle.width), converter.toPixels(rectangle.height));
    }

    public static float toFloat(final Graphics graphics, final int n) {
        return getConverter(graphics).toPixelsFloat(n);
    }

    /**
     * Methods to convert device units back to logical units
     */
    public static int toLogicalUnits(final Graphics graphics, final int n) {
        return getConverter(graphics).toTwips(n);
    }

    public static Dimension toLogicalDimension(final Graphics graphics, final Dimension dimension) {
        final PixelScale converter = getConverter(graphics);
        return new Dimension(converter.toTwips(dimension.width), converter.toTwips(dimension.height));
    }

    public static Point toLogicalPoint(final Graphics graphics, final Point point) {
        final PixelScale converter = getConverter(graphics);
        return new Point(converter.toTwips(point.x), converter.toTwips(point.y));
    }

    public static Insets toLogicalInsets(final Graphics graphics, final Insets insets) {
        final PixelScale converter = getConverter(graphics);
        return new Insets(converter.toTwips(insets.top), converter.toTwips(insets.left), converter.toTwips(insets.bottom), converter.toTwips(insets.right));
    }

    public static Rectangle toLogicalRectangle(final Graphics graphics, final Rectangle rectangle) {
        final PixelScale converter = getConverter(graphics);
        return new Rectangle(converter.toTwips(rectangle.x), converter.toTwips(rectangle.y), converter.toTwips(rectangle.width), converter.toTwips(rectangle.height));
    }

    /**
     * Turns a float device value back into whole twips through toTwipsRounded.
     */
    public static int toScaledInt(final Graphics graphics, final float n) {
        return getConverter(graphics).toTwipsRounded(n);
    }

    // Reuses the cached converter for this kind of graphics, replacing it (with the same zoom) when the graphics changes.
    private static synchronized PixelScale getConverter(final Graphics graphics) {
        final boolean printerGraphics = Environment.isPrinterGraphics(graphics);
        PixelScale pixelScale = null;
        if (printerGraphics) {
            pixelScale = ScaleCalculator.printerConverter;
        } else {
            pixelScale = ScaleCalculator.screenConverter;
        }
        // The check is by identity, so any new Graphics object gets a fresh PixelScale built for
        // it.
        if (pixelScale == null || pixelScale.getGraphics() != graphics) {
            int zoomPercent = PERCENT_SCALE;
            if (pixelScale != null) {
                // Carrying the old zoom over keeps a zoom that was set alive when the code
                // switches to a new Graphics of the same kind.
                zoomPercent = pixelScale.getZoomPercent();
            }
            pixelScale = new PixelScale(graphics);
            pixelScale.setZoomPercent(zoomPercent);
            if (printerGraphics) {
                ScaleCalculator.printerConverter = pixelScale;
            } else {
                ScaleCalculator.screenConverter = pixelScale;
            }
        }
        return pixelScale;
    }
}
