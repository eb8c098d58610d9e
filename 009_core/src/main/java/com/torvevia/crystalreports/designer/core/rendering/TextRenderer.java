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

	private final TextElement element;

	public TextRenderer(TextElement element) {
		this.element = element;
	}

	public void render(final Graphics2D g, int width, int height, double zoom, IGraphics2DRendererCallback callback) {
		AffineTransform saved = g.getTransform();
		try {
			int twipWidth = element.getWidth();
			int twipHeight = element.getHeight();
			if (width > 0 && height > 0 && twipWidth > 0 && twipHeight > 0) {
				g.scale((double) width / twipWidth, (double) height / twipHeight);
			} else if (zoom > 0) {
				g.scale(zoom, zoom);
			}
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
			g.setTransform(saved);
		}
		if (callback != null) {
			callback.renderingComplete(null);
		}
	}
}
