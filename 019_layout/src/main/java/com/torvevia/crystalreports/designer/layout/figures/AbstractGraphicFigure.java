package com.torvevia.crystalreports.designer.layout.figures;

import com.torvevia.crystalreports.designer.layout.parts.ImageProxy;
import com.torvevia.crystalreports.designer.layout.parts.ImageProxyListener;
import com.torvevia.crystalreports.designer.layout.parts.ImageProxyManager;

import org.eclipse.draw2d.IFigure;

/**
 * A base class for Figures that display Graphics.
 * 
 * Performs bookkeeping on the data associated with a graphic.
 */
abstract class AbstractGraphicFigure extends ReportObjectFigure implements ImageProxyListener, IGraphicBasedFigure {
    /**
     * The manager is created with this figure as its listener, so imageChanged is called back
     * here.
     */
    private final ImageProxyManager manager = new ImageProxyManager(this);

    /**
     * Creates a new figure with the specified debug name.
     * 
     * @param debugName
     *            a name for debugging purposes
     */
    protected AbstractGraphicFigure(String debugName) {
        super(debugName);
    }

    /**
     * Delegates to the manager, which tracks the current proxy for this figure.
     */
    public void setImageProxy(ImageProxy imageProxy) {
        manager.setImageProxy(imageProxy);
    }

    public ImageProxy getImageProxy() {
        return manager.getImageProxy();
    }

    /**
     * Updates the layout and refreshes, if the image changes.
     */
    public void imageChanged() {
        // Image changes essentially cause the same changes as resizing the figure
        revalidate();
        repaint();
    }

    public IFigure getContentFigure() {
        // Image content is drawn on the pixel layer, so children and content go there.
        return getPixelLayer();
    }
}
