/*
 * Renders one formatted report page into a Graphics2D canvas, placed where a companion draw2d
 * figure sits. prepareRenderingInfo snapshots that figure's absolute bounds into a map keyed by
 * the report element, and render reads the rectangle back to position the page after painting the
 * background.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.core.rendering.AbstractTaskedRenderer;
import com.torvevia.crystalreports.designer.core.rendering.IGraphics2DCanvas;

import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Simple renderer encapsulating the rendering for single page mode.
 * It renders only one page which is not suitable for paging.
 */
public class SinglePageRenderer extends AbstractTaskedRenderer
{
    private final FormattedReportElement element;
    private final IFigure buddyFigure;

    /**
     * Constructor.
     */
    public SinglePageRenderer(FormattedReportElement element, IFigure buddyFigure)
    {
        // The report document's engine executor and the element are handed to the base tasked
        // renderer, which drives the prepare and render steps.
        super(element.getDocument().getEngineExecutor(), element);
        this.element = element;
        this.buddyFigure = buddyFigure;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.rendering.AbstractTaskedRenderer#prepareRenderingInfo()
     */
    protected Map<Object, Object> prepareRenderingInfo()
    {
        // A capacity of 1 with a load factor of 1 holds the single entry without resizing.
        Map<Object, Object> map = new HashMap<Object, Object>(1, 1F);
        // getCopy detaches the stored rectangle from the figure, so later moves of the figure do
        // not change the bounds that render uses.
        map.put(element, FormattedObjectRendererHelper.getAbsoluteBounds(buddyFigure).getCopy());
        return map;
    }

    /* (non-Javadoc)
     * @see com.torvevia.crystalreports.designer.core.rendering.AbstractTaskedRenderer#render(com.torvevia.crystalreports.designer.core.rendering.IGraphics2DCanvas, int, int, double, java.util.Map)
     */
    @Override
    protected void render(IGraphics2DCanvas canvas, int width, int height, double zoom, Map<Object, Object> renderingInfo)
    {
        // Relies on prepareRenderingInfo having stored a Rectangle under this same element key.
        Rectangle bounds = (Rectangle)renderingInfo.get(element);

        // The canvas is sized before its Graphics2D is taken, and the background is drawn first so
        // the page content paints over it.
        canvas.initialize(width, height);
        Graphics2D g2d = canvas.getGraphics2D();

        FormattedObjectRendererHelper.drawBackground(g2d, width, height);
        // Render the content of the page.
        FormattedObjectRendererHelper.drawObject(g2d, element, bounds.x, bounds.y, width, height, zoom);
    }
}
