/*
 * Shows a report in single-page mode by stacking two figures on the report background layer: a
 * background that fills the layer grey and the page area white, and an image figure that draws the
 * page through SinglePageRenderer. Both follow the part's own figure for position. The part
 * listens to the zoom manager to keep the image's zoom current, and removeNotify unregisters the
 * listener and takes both figures off the layer.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.ZoomListener;

/**
 * Supports the rendering of the report in page mode.
 */
public class SinglePageReportRenderingPart extends ReportRenderingPart implements ZoomListener
{
    private ReportImageFigure mainCanvas;
    private SinglePageBackgroundFigure background;

    /* (non-Javadoc)
     * @see ReportRenderingPart#createFigure()
     */
    @Override
    protected IFigure createFigure()
    {
        getZoomManager().addZoomListener(this);
        IFigure fig = super.createFigure();

        // Create a background figure matching the buddy figure.
        background = new SinglePageBackgroundFigure(fig);
        // The very large bounds make each figure span the whole layer, so its painting, not its
        // bounds, decides which area is filled.
        background.setBounds(new Rectangle(0, 0, 1073741823, 1073741823));
        getLayer("Report Background Layer").add(background);
        // Overlap with the background
        mainCanvas = new ReportImageFigure(new SinglePageRenderer(((ReportRenderingModel)getModel()).getElement(), fig));
        // Seeded with the current zoom, since the listener only reports later changes.
        mainCanvas.setZoom(getZoomManager().getZoom());
        mainCanvas.setBounds(new Rectangle(0, 0, 1073741823, 1073741823));
        getLayer("Report Background Layer").add(mainCanvas);

        return fig;
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#removeNotify()
     */
    @Override
    public void removeNotify()
    {
        super.removeNotify();
        getZoomManager().removeZoomListener(this);
        // The image figure is disposed before it leaves the layer, and both fields are cleared so
        // a repeated call skips these null-guarded steps.
        if (mainCanvas != null)
        {
            mainCanvas.dispose();
            getLayer("Report Background Layer").remove(mainCanvas);
            mainCanvas = null;
        }
        if (background != null)
        {
            getLayer("Report Background Layer").remove(background);
            background = null;
        }
    }

    /* (non-Javadoc)
     * @see org.eclipse.gef.editparts.ZoomListener#zoomChanged(double)
     */
    public void zoomChanged(double zoom)
    {
        mainCanvas.setZoom(zoom);
    }
}
