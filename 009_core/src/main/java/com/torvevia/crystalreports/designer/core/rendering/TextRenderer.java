package com.torvevia.crystalreports.designer.core.rendering;

import com.torvevia.crystalreports.designer.core.EngineExecutor;
import com.torvevia.crystalreports.designer.core.elements.design.TextElement;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Draws a text object: the engine draws it, in twips, on the engine's thread; the drawing is scaled
 * to the size asked for.
 */
public class TextRenderer implements IGraphics2DRenderer {

	/** twips in a pixel at 96 dots an inch */
	private static final double TWIPS_PER_PIXEL = 15.0;

	private final TextElement element;

	public TextRenderer(TextElement element) {
		this.element = element;
	}

	public void render(IGraphics2DCanvas canvas, int width, int height, double zoom, IGraphics2DRendererCallback callback) {
		int twipWidth = element.getWidth();
		int twipHeight = element.getHeight();
		double sx;
		double sy;
		// Without a positive requested size and a positive object size, the object's own size is
		// used and a requested width or height is replaced.
		if (width > 0 && height > 0 && twipWidth > 0 && twipHeight > 0) {
			sx = (double) width / twipWidth;
			sy = (double) height / twipHeight;
		} else {
			// no size asked for: the object's own size in pixels, zoomed
			sx = sy = (zoom > 0 ? zoom : 1.0) / TWIPS_PER_PIXEL;
			width = Math.max(1, (int) Math.ceil(twipWidth * sx));
			height = Math.max(1, (int) Math.ceil(twipHeight * sy));
		}
		canvas.initialize(width, height);
		final Graphics2D g = canvas.getGraphics2D();
		AffineTransform saved = g.getTransform();
		try {
			g.scale(sx, sy);
			// The engine draws only on its own thread; syncExecute waits, so g is not used by both
			// threads at once.
			EngineExecutor executor = element.getDocument().getEngineExecutor();
			Runnable draw = new Runnable() {
				public void run() {
					element.renderText(g);
				}
			};
			if (executor == null) {
				draw.run();
			} else {
				executor.syncExecute(draw);
			}
		} finally {
			// Restored even when the engine's drawing throws; the callback is then not told.
			g.setTransform(saved);
		}
		if (callback != null) {
			callback.renderingComplete(null);
		}
	}
}
