package com.torvevia.crystalreports.designer.layout.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * A {@link org.eclipse.draw2d.IFigure} for displaying an image, with optional simple cropping.
 *
 */
public class GraphicFigure extends AbstractGraphicFigure {

    /**
     * Insets kept as fields and filled in by setCropping, so callers' Insets are never held.
     */
    private final Insets sourceCropping = new Insets();
    private final Insets destCropping = new Insets();

    /**
     * Creates a new figure with the specified debug name.
     * 
     * @param debugName
     *                a name for debugging purposes
     */
    public GraphicFigure(String debugName) {
        super(debugName);
    }

    /**
     * @return the cropping parameters for the source (i.e. the image) -- this is relative to the
     *         Image
     */
    protected Insets getSourceCropping() {
        return sourceCropping;
    }

    /**
     * @return the cropping parameters for the destination (i.e. the figure) -- this is relative to
     *         the Figure
     */
    protected Insets getDestinationCropping() {
        return destCropping;
    }

    /**
     * Beginning and ending crop points
     * 
     * @param imageCropping
     *                the crop points the image is cropped to
     * @param figureCropping
     *                the crop points the figure is cropped to
     */
    public void setCropping(Insets imageCropping, Insets figureCropping) {
        // Values are copied one by one, so later changes to the caller's Insets do not affect this
        // figure.
        sourceCropping.bottom = imageCropping.bottom;
        sourceCropping.top = imageCropping.top;
        sourceCropping.right = imageCropping.right;
        sourceCropping.left = imageCropping.left;

        destCropping.bottom = figureCropping.bottom;
        destCropping.top = figureCropping.top;
        destCropping.right = figureCropping.right;
        destCropping.left = figureCropping.left;
    }

    protected void paintFigure(Graphics graphics) {
        super.paintFigure(graphics);
        // Nothing more to paint without an image proxy
        if (getImageProxy() == null) {
            return;
        }

        // Hold the proxy's lock while its image is in use.
        synchronized (getImageProxy())
        {
            Image image = getImageProxy().getImage();
            
            // An image may not be loaded yet; painting is then skipped.
            if (image == null) {
                return;
            }

            // The destination is the bounds inside the border, then cropped again by the figure
            // cropping.
            Rectangle destination = getBounds().getCopy().crop(getBorder().getInsets(this));
            destination.crop(getDestinationCropping());
    
            // Source rectangle starts as the full image bounds and is trimmed by the image
            // cropping.
            PrecisionRectangle source = new PrecisionRectangle(new Rectangle(image.getBounds()));
            source.crop(getSourceCropping());

            doPaint(graphics, image, source, destination);
        }
    }

    /**
     * Hook for subclasses to change how the image is drawn, such as interpolation.
     */
    protected void doPaint(Graphics graphics, Image image, PrecisionRectangle source, Rectangle destination) {
        graphics.drawImage(image, source, destination);
    }
}
