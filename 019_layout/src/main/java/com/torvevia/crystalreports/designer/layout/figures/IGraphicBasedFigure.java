package com.torvevia.crystalreports.designer.layout.figures;

import com.torvevia.crystalreports.designer.layout.parts.ImageProxy;

import org.eclipse.draw2d.IFigure;

/**
 * Interface to be implemented by the graphics-aware figures that hold an image proxy, so their
 * images can be retrieved.
 */
public interface IGraphicBasedFigure extends IFigure
{
    /**
     * Returns null when no image proxy is set.
     */
    public ImageProxy getImageProxy();

    public void setImageProxy(ImageProxy imageProxy);
}
