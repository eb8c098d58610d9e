package com.torvevia.crystalreports.designer.core.rendering;

/**
 * Draws an element's picture onto a canvas, which the renderer sizes.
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
	 * @param canvas the canvas to draw on; the renderer initializes it to the size drawn
	 * @param width the width to draw in, or -1 for the picture's own width
	 * @param height the height to draw in, or -1 for the picture's own height
	 * @param zoom the zoom factor, or -1 for none
	 * @param callback told when the drawing is done; may be null
	 */
	void render(IGraphics2DCanvas canvas, int width, int height, double zoom, IGraphics2DRendererCallback callback);
}
