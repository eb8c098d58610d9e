package com.torvevia.crystalreports.designer.core.rendering;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * A renderer that draws at once, on the calling thread, and then tells the callback. The picture is
 * drawn in its own size, scaled to fit the size asked for.
 */
public abstract class AbstractSimpleRenderer implements IGraphics2DRenderer {

	public void render(Graphics2D g, int width, int height, double zoom, IGraphics2DRendererCallback callback) {
		Object info = null;
		Dimension size = getSize();
		AffineTransform saved = g.getTransform();
		try {
			if (size != null && size.width > 0 && size.height > 0) {
				double sx = width > 0 ? (double) width / size.width : 1.0;
				double sy = height > 0 ? (double) height / size.height : 1.0;
				if (zoom > 0 && width <= 0 && height <= 0) {
					sx = zoom;
					sy = zoom;
				}
				g.scale(sx, sy);
			}
			info = draw(g);
		} finally {
			g.setTransform(saved);
		}
		if (callback != null) {
			callback.renderingComplete(info);
		}
	}

	/**
	 * @return the picture's own size, or null when it has none
	 */
	protected abstract Dimension getSize();

	/**
	 * Draws the picture in its own size at the origin.
	 * 
	 * @return what to tell the callback, or null
	 */
	protected abstract Object draw(Graphics2D g);
}
