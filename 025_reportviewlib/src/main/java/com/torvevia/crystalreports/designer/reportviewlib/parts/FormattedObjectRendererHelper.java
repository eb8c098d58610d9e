package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedElement;
import com.torvevia.crystalreports.designer.core.rendering.GraphicsInfo;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.dranetor.reports.formatter.formatter.IPageObjectRenderer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.RGB;

/**
 * Helper methods common to formatted satellite renderers (flash, image, etc further renderers
 * need to extend this class. 
 */
public class FormattedObjectRendererHelper {

    protected static final void drawObject(final Graphics2D g2d, final FormattedElement element, final int x, final int y, final int w,
            final int h, final double zoom) {
        // The transform and clip are saved so the finally block can restore them even if rendering
        // throws.
        final AffineTransform oldTransform = g2d.getTransform();
        final Shape oldClip = g2d.getClip();

        try {
            // we need to translate graphics and set the scaling.
            // remember that FR maps TWIPS =!= pixels, so scaling to scale
            // graphics.
            g2d.clipRect(0, 0, w, h);
            g2d.translate(x, y);
            final double scale = GraphicsInfo.getGraphicsScale(zoom);
            g2d.scale(scale, scale);

            // draw the object, get a rendered graphic
            final IPageObjectRenderer objectRenderer = (IPageObjectRenderer) element.getDocument().getInternal(IPageObjectRenderer.class);
            // Rendering must happen on the engine's processor thread.
            assert (element.getDocument().getEngineExecutor().isCurrentThreadProcessorThread());
            assert (objectRenderer != null);
            if (objectRenderer != null)
            {
                objectRenderer.renderFCMObject(g2d, element.getFormattedObject());
            }

        } finally {
            // restore clip and transform
            g2d.setTransform(oldTransform);
            g2d.setClip(oldClip);
        }
    }

    protected static final void drawBackground(final Graphics2D g2d, final int w, final int h) {
		final RGB rgb = DesignerColorConstants.GENERIC_AREA_5.getRGB();
		final Color backgroundColor = new Color(rgb.red, rgb.green, rgb.blue);
        g2d.setColor(backgroundColor);
        g2d.fillRect(0, 0, w, h);
    }

	protected static final Rectangle getAbsoluteBounds(final IFigure figure) {
		// Rectangle.SINGLETON is shared, so the result is overwritten by the next call and callers
		// must use it right away.
		final Rectangle rect = Rectangle.SINGLETON.setBounds(figure.getBounds());
		figure.translateToAbsolute(rect);
		return rect;
	}
}
