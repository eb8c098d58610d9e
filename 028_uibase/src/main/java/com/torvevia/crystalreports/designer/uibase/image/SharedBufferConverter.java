/*
 * Backs the Graphics2D with the same byte array as the base class's 24-bit SWT image data, so
 * drawing writes straight into it. createImage then wraps that data in a new SWT Image without
 * copying. The Graphics2D is filled white when it is created.
 */
package com.torvevia.crystalreports.designer.uibase.image;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

final class SharedBufferConverter extends Graphics2DToSWTConverter {
	private static final Color	CLEAR_BKGND		= new Color(0xff, 0xff, 0xff);

	@Override
	void initializeGraphics(Graphics2D g2D) {
		g2D.setBackground(CLEAR_BKGND);
		g2D.fillRect(0, 0, getWidth(), getHeight());
	}

	@Override
	public Image createImage() throws ConverterDisposedException {
		return new Image(Display.getDefault(), getSWTImageData());
	}

	@Override
	BufferedImage createAWTImage() {
		return createSharedBufferedImage(getSWTImageData());
	}

	private BufferedImage createSharedBufferedImage(final ImageData imageData) {
		final DataBufferByte buffer = new DataBufferByte(imageData.data, imageData.data.length);
		final int width = getWidth();
		final int height = getHeight();

		// SWT pads each scanline to a multiple of 4 bytes
		int scanline = width * 3;
		final int mod = scanline % 4;
		if (mod != 0) {
			scanline += 4 - mod;
		}

		// Red, green and blue sit at byte offsets 2, 1 and 0 in each 3-byte pixel, the same
		// blue-green-red order that CopyBufferConverter writes.
		final int[] bOffs = { 2, 1, 0 };
		final WritableRaster raster = Raster.createInterleavedRaster(buffer, width, height, scanline, 3, bOffs, null);

		final ColorSpace cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
		final int nBits[] = { 8, 8, 8 };
		final ComponentColorModel colorModel = new ComponentColorModel(cs, nBits, false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);

		return new BufferedImage(colorModel, raster, false, null);
	}
}
