/*
 * Paints a rendered image of the part of the report visible in the enclosing viewport. Each paint
 * compares the viewport's scroll position and extent with the bounds it last rendered. On a
 * change, or while the current image is incomplete, the renderer draws that rectangle at the
 * current zoom, and its callback swaps in a new positioned image and schedules a repaint. Zeroing
 * the bounds, through setZoom or invalidateViewBounds, forces a fresh render; dispose drops the
 * image and the converter.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.rendering.AbstractTaskedRenderer;
import com.torvevia.crystalreports.designer.core.rendering.IGraphics2DRenderer;
import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.designer.uibase.image.Graphics2DToSWTConverter;
import com.torvevia.crystalreports.designer.uibase.image.IPositionedImage;
import com.torvevia.crystalreports.designer.uibase.image.PositionedImage;
import com.torvevia.crystalreports.designer.uibase.image.PositionedImageLinux;
import com.torvevia.crystalreports.rcputilities.Utilities;
import com.torvevia.crystalreports.rcputilities.errorhandler.ErrorService;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Figure which shows a page of a formatted report-render.  Gets this by asking
 * it's "renderer" to draw us.  
 */
class ReportImageFigure extends Figure
{

	private final Graphics2DToSWTConverter g2dWrapper;
	private final AbstractTaskedRenderer renderer;
	private boolean disposed = false;
	/**
	 * The starting zoom is the inverse of the pixel-to-twip factor; MultiPageReportPart overwrites
	 * it with the zoom manager's value when it creates this figure.
	 */
	private double zoom = 1.0 / Unit.pixelToTwipMultiplier();
	private final Rectangle viewBounds = new Rectangle();
	private Viewport viewport = null;
	private IPositionedImage image;


    public ReportImageFigure(AbstractTaskedRenderer renderer) 
	{
		g2dWrapper = Graphics2DToSWTConverter.getInstance(false, null);
		this.renderer = renderer;
	}

@Override
	public void paint(Graphics graphics) 
	{
    	// Reads the field once, since the rendering callback may replace the image while this
    	// check runs.
    	IPositionedImage i = image;
		// updateViewportBounds stores the new bounds as a side effect, so a render is requested
		// once per change in scroll, extent or zoom, and again while the image is still partial.
		if (updateViewportBounds() || (i != null && ! i.isComplete())) {
			IGraphics2DRenderer.IGraphics2DRendererCallback callback = new RenderingCompleteCallback(
				viewBounds.x, 
				viewBounds.y);
			renderer.render(g2dWrapper, viewBounds.width, viewBounds.height, zoom, callback);
		}
		synchronized(this) {
			if (image != null) {
				image.paint(graphics);
			}
		}
	}

	private final class RenderingCompleteCallback implements IGraphics2DRenderer.IGraphics2DRendererCallback 
	{
		private final int x;
		private final int y;
		

		public RenderingCompleteCallback(int x, int y) 
		{
			this.x = x;
			this.y = y;
		}

		public void renderingComplete(Object message) 
		{
			// Locking the converter orders this callback against dispose, so no new image is built
			// after dispose has run.
			synchronized (g2dWrapper) {
				if (message instanceof Throwable) {
					if (message instanceof Graphics2DToSWTConverter.ConverterDisposedException) {
						return; // Means we got disposed mid-render, which is harmless.
					}
					ErrorService.handleErrorDiscreet((Throwable) message);
					return;
				}
				boolean complete = (message instanceof Boolean) ?
												((Boolean) message).booleanValue() : true;
				if (! disposed) {
				if (Utilities.isLinux()) {
					setImage(new PositionedImageLinux(g2dWrapper, x, y, complete));
					} else {
					setImage(new PositionedImage(g2dWrapper.createImage(), x, y, complete));
				}
			}
		}
	}
	}

	private final boolean updateViewportBounds() 
	{
		// Reuses the shared scratch rectangle so that no rectangle is allocated on every paint;
		// its values are copied into viewBounds before anything else can use it.
		Rectangle rect = Rectangle.SINGLETON;
		calcViewingBounds(rect);
		if (viewBounds.equals(rect)) {
			return false;
		}
		viewBounds.setBounds(rect);
		return true;
	}

	private void setImage(IPositionedImage newImage) 
	{
		internalSetImage(newImage);
		
		// Let the current event dispatch completely, then repaint that rectangle.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				repaint();
			}
		});
		
	}

	/**
	 * Simply set the current image to the new one, disposing of the old
	 * one if necesary.
	 * @param newImage
	 */
	private void internalSetImage(IPositionedImage newImage) 
	{
		synchronized(this) {
			if (image != null) {
				image.dispose();
			}
			image = newImage;
		}
	}

	final void invalidateViewBounds() 
	{
		// An all-zero rectangle differs from the viewport's bounds whenever the viewport has any
		// extent, so the next paint renders again.
		viewBounds.x = 0;
		viewBounds.y = 0;
		viewBounds.width = 0;
		viewBounds.height = 0;
	}

	private final Viewport getViewport() 
	{
		if (viewport == null) {
			IFigure parent = getParent();
			while (parent != null && ! (parent instanceof Viewport)) {
				parent = parent.getParent();
			}
			viewport = (Viewport) parent;
			assert viewport != null;
		}
		return viewport;
	}

	private final Rectangle calcViewingBounds(Rectangle rect) 
	{
		Viewport vp = getViewport();
		rect.x = vp.getHorizontalRangeModel().getValue();
		rect.y = vp.getVerticalRangeModel().getValue();
		rect.width = vp.getHorizontalRangeModel().getExtent();
		rect.height = vp.getVerticalRangeModel().getExtent();
		return rect;
	}

	protected final void setZoom(double zoom) 
	{
		if (zoom != this.zoom) {
			invalidateViewBounds();
			this.zoom = zoom;
		}
	}

	protected final double getZoom() 
	{
		return zoom;
	}

	public void dispose() {
		synchronized (g2dWrapper) {
			disposed = true;
			internalSetImage(null);
			g2dWrapper.dispose();
		}
	}

}
