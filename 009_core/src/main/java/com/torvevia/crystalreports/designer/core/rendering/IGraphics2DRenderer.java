package com.torvevia.crystalreports.designer.core.rendering;

import java.awt.Graphics2D;

/**
 * Draws an element's picture into a Graphics2D.
 */
public interface IGraphics2DRenderer {

	/**
	 * Told when a rendering is done.
	 */
	interface IGraphics2DRendererCallback {

		/**
		 * @param info what the renderer has to tell about the result, or null
		 */
		void renderingComplete(Object info);
	}

	/**
	 * Draws the picture.
	 * 
	 * @param g the graphics to draw into
	 * @param width the width to draw in, or -1 for the picture's own width
	 * @param height the height to draw in, or -1 for the picture's own height
	 * @param zoom the zoom factor, or -1 for none
	 * @param callback told when the drawing is done; may be null
	 */
	void render(Graphics2D g, int width, int height, double zoom, IGraphics2DRendererCallback callback);
}
