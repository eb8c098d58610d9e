package com.torvevia.crystalreports.designer.uibase.image;

import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.graphics.Image;

public class PositionedImage implements IPositionedImage {
	private final Image		image;
	private final int		x;
	private final int		y;
	private final boolean	complete;

	/**
	 * Creates an image that can be painted to a graphics context relative to an offset.
	 *
	 * @param image image to be painted
	 * @param x offset x position.
	 * @param y offset y position.
	 * @param complete <code>true</code> if this image is complete.
	 */
	public PositionedImage(final Image image, final int x, final int y, final boolean complete) {
		assert (image != null);
		this.image = image;
		this.x = x;
		this.y = y;
		this.complete = complete;
	}

	public final boolean isComplete() {
		return complete;
	}

	public void paint(final Graphics graphics) {
		// Painting after dispose is a silent no-op.
		if (!image.isDisposed()) {
			graphics.drawImage(image, x, y);
		}
	}

	/**
	 * The image is owned by this wrapper, so disposing it makes every later paint draw nothing.
	 */
	public void dispose() {
		image.dispose();
	}
}
