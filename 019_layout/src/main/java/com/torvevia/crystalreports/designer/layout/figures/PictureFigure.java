package com.torvevia.crystalreports.designer.layout.figures;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Image;

/**
 * A {@link org.eclipse.draw2d.IFigure} for displaying an image.
 * 
 */
public class PictureFigure extends GraphicFigure implements ZoomListener
{
    /**
     * A source to destination area ratio above 1.1, meaning shrinking, selects high-quality
     * interpolation.
     */
    private static final double HIGH_LOW_INTERPOLATION_THRESHOLD = 1.1;
    private double zoom = 1.0;

    /**
     * Creates a new figure with the specified debug name.
     * 
     * @param debugName
     *            a name for debugging purposes
     */
    public PictureFigure(String debugName)
    {
        super(debugName);
    }

    @Override
    protected void doPaint(Graphics graphics, Image image, PrecisionRectangle source, Rectangle destination)
    {
        // Push the state so the interpolation change is undone afterwards.
        graphics.pushState();
        try
        {
            // Some platforms throw when interpolation is not supported.
            graphics.setInterpolation(getBestInterpolation(source, destination));
            graphics.drawImage(image, source, destination);
        }
        catch (SWTException e)
        {
            // If the interpolation cannot be applied, still draw the picture with the restored state.
            graphics.restoreState();
            graphics.drawImage(image, source, destination);
            return;
        }
        finally
        {
            graphics.popState();
        }
    }

    private int getBestInterpolation(PrecisionRectangle preciseSrc, Rectangle dest)
    {
        PrecisionRectangle preciseDest = new PrecisionRectangle(dest);
        // The destination is scaled by zoom so the ratio reflects the on-screen size.
        preciseDest.performScale(zoom);

        // getting interpolation ratio
        double hRatio = preciseSrc.preciseWidth / preciseDest.preciseWidth;
        double vRatio = preciseSrc.preciseHeight / preciseDest.preciseHeight;

        // surface ratio
        if ((hRatio * vRatio) > HIGH_LOW_INTERPOLATION_THRESHOLD)
        {
            return SWT.HIGH;
        }
        else
        {
            return SWT.LOW;
        }
    }

    public void zoomChanged(double newZoom)
    {
        // An unchanged zoom does not trigger a repaint.
        if (newZoom == zoom)
        {
            return;
        }
        zoom = newZoom;
        repaint();
    }
}
