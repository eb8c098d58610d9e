package com.torvevia.crystalreports.designer.uibase.image;

import org.eclipse.draw2d.Graphics;

/**
 * A image wrapper that can be painted on a Graphics object with a position offset.
 */
public interface IPositionedImage {
	/**
	 * <code>true</code> if this image is complete.
	 *
	 * @return true if this image is complete.
	 */
	public boolean isComplete();

	/**
	 * Paints the image to the given graphics context.
	 *
	 * @param graphics a graphics context.
	 */
	public void paint(Graphics graphics);

	/**
	 * Disposes of this image.
	 */
	public void dispose();
}
