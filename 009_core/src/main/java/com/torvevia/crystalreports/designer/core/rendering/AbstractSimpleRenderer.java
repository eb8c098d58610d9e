package com.torvevia.crystalreports.designer.core.rendering;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * A renderer that draws at once, on the calling thread, and then tells the callback. The picture is
 * drawn in its own size, scaled to fit the size asked for.
 */
public abstract class AbstractSimpleRenderer implements IGraphics2DRenderer {

	public void render(IGraphics2DCanvas canvas, int width, int height, double zoom, IGraphics2DRendererCallback callback) {
		Object info = null;
		Dimension size = getSize();
		double sx = 1.0;
		double sy = 1.0;
		// A requested width and height stretch the picture to fill them, each axis on its own, and
		// the zoom is ignored: 100x50 drawn into 200x200 gives sx 2 and sy 4.
		if (size != null && size.width > 0 && size.height > 0) {
			if (width > 0 && height > 0) {
				sx = (double) width / size.width;
				sy = (double) height / size.height;
			} else {
				// no size asked for: the picture's own size, zoomed
				sx = sy = zoom > 0 ? zoom : 1.0;
				// Rounded up and at least 1: 100x50 at zoom 1.5 gives 150x75.
				width = Math.max(1, (int) Math.ceil(size.width * sx));
				height = Math.max(1, (int) Math.ceil(size.height * sy));
			}
		}
		if (width <= 0 || height <= 0) {
			// neither a size asked for nor one of its own: nothing to draw
			if (callback != null) {
				callback.renderingComplete(null);
			}
			return;
		}
		canvas.initialize(width, height);
		Graphics2D g = canvas.getGraphics2D();
		// Restored in finally, so the canvas's graphics is left as it was even when draw throws;
		// the callback is not told then.
		AffineTransform saved = g.getTransform();
		try {
			g.scale(sx, sy);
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
