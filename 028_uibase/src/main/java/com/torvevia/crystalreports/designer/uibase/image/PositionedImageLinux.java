/*
 * Holds a converter and builds the SWT image only on the first paint, then reuses it. If the
 * converter is cancelled or disposed, nothing is drawn and the next paint tries again.
 */
package com.torvevia.crystalreports.designer.uibase.image;

import java.util.concurrent.CancellationException;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Positioned image whose SWT image is created lazily from the converter on first paint.
 */
public class PositionedImageLinux implements IPositionedImage {
	private Image		image;
	private Graphics2DToSWTConverter	g2dWrapper;
	private final int		x;
	private final int		y;
	private final boolean	complete;

	public PositionedImageLinux(Graphics2DToSWTConverter g2dWrapper, final int x, final int y, final boolean complete) {
		assert (g2dWrapper != null);
		this.g2dWrapper = g2dWrapper;
		this.x = x;
		this.y = y;
		this.complete = complete;
		image = null;
	}

	public final boolean isComplete() {
		return complete;
	}

	public void paint(final Graphics graphics) {
		try {
			if (image == null) {
				image = g2dWrapper.createImage();
			}

			if (!image.isDisposed()) {
				graphics.drawImage(image, x, y);
			}
		} catch (CancellationException ignore) {
			// ignore
		} catch (Graphics2DToSWTConverter.ConverterDisposedException ignore) {
			// ignore
		}
	}

	/**
	 * Disposal runs later on the display thread through asyncExec and is skipped if no image was
	 * created. The converter itself is not disposed here.
	 */
	public void dispose() {
		if (image != null) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if (image != null) {
						image.dispose();
					}
				}
			});
		}
	}
}
