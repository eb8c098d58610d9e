/*
 * Lets callers draw with an ARGB Graphics2D on its own buffer, then copies those pixels into the
 * base class's SWT image data on each createImage call. The base class picks this converter when
 * transparency support is requested. Cancellation is checked before the copy and after each row.
 */
package com.torvevia.crystalreports.designer.uibase.image;

import com.torvevia.crystalreports.designer.core.util.thread.CancelHelper;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.concurrent.CancellationException;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

/**
 * Converter where the Graphics2D and the SWT image have separate pixel buffers; pixels are copied on demand.
 */
final class CopyBufferConverter extends Graphics2DToSWTConverter {
	private final CancelHelper	cancelHelper;

	public CopyBufferConverter(CancelHelper cancelHelper) {
		this.cancelHelper = cancelHelper;
	}

	/**
	 * Width is -1 until initialize succeeds and again after clear. getWidth also throws if the
	 * converter is disposed.
	 */
	private boolean isInitialized() {
		return getWidth() != -1;
	}

	@Override
	BufferedImage createAWTImage() {
		return new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
	}

	@Override
	public Image createImage() throws CancellationException, ConverterDisposedException {
		if (!isInitialized()) {
			return null;
		}

		testCancel();
		final ImageData imageData = getSWTImageData();
		final byte[] data = imageData.data;
		final BufferedImage image = getAWTImage();
		final WritableRaster raster = image.getRaster();
		final boolean hasAlpha = image.getColorModel().hasAlpha();
		final int[] pixelArray = new int[4];

		for (int y = 0; y < getHeight(); y++) {
			// Each row starts at a multiple of bytesPerLine because SWT pads rows. Bytes go blue,
			// green, red, and alpha is set per pixel when the model has it.
			int idx = y * imageData.bytesPerLine;
			for (int x = 0; x < getWidth(); x++) {
				raster.getPixel(x, y, pixelArray);
				data[idx++] = (byte) pixelArray[2];
				data[idx++] = (byte) pixelArray[1];
				data[idx++] = (byte) pixelArray[0];
				if (hasAlpha) {
					imageData.setAlpha(x, y, pixelArray[3]);
				}
			}

			testCancel();
		}

		return new Image(Display.getDefault(), imageData);
	}

	private void testCancel() throws CancellationException {
		if (cancelHelper != null) {
			cancelHelper.testCancel();
		}
	}
}
