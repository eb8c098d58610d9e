package com.torvevia.crystalreports.designer.core.rendering;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Draws a picture held as the bytes of an image file (PNG, JPEG, GIF, BMP).
 */
public class ImageRenderer extends AbstractSimpleRenderer {

	private final BufferedImage image;

	/**
	 * @throws IOException when the bytes are no image that can be read
	 */
	public ImageRenderer(byte[] bytes) throws IOException {
		if (bytes == null) {
			throw new IOException("no image data"); //$NON-NLS-1$
		}
		// ImageIO.read returns null, rather than throwing, when no installed reader knows the
		// bytes.
		image = ImageIO.read(new ByteArrayInputStream(bytes));
		if (image == null) {
			throw new IOException("unknown image format"); //$NON-NLS-1$
		}
	}

	public BufferedImage getImage() {
		return image;
	}

	@Override
	protected Dimension getSize() {
		// The image's own pixel size; render scales it to the size asked for.
		return new Dimension(image.getWidth(), image.getHeight());
	}

	@Override
	protected Object draw(Graphics2D g) {
		// A BufferedImage is fully loaded, so no image observer is needed.
		g.drawImage(image, 0, 0, null);
		return null;
	}
}
