package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IGraphicBasedElement;
import com.torvevia.crystalreports.designer.layout.figures.IGraphicBasedFigure;

import org.eclipse.gef.GraphicalEditPart;

/**
 * Interface for parts that contain {@link com.torvevia.crystalreports.designer.core.elements.IGraphicBasedElement}s.
 * 
 * @see com.torvevia.crystalreports.designer.layout.parts.GraphicPart
 * 
 */
interface IGraphicBasedPart extends GraphicalEditPart
{
    /**
     * Retrieves the {@link IGraphicBasedElement} contained in this {@link IGraphicBasedPart}.
     * @return the {@link IGraphicBasedElement} contained in this {@link IGraphicBasedPart}.
     */
    IGraphicBasedElement getGraphicModel();

    /**
     * This method returns the {@link IGraphicBasedFigure} contained in this {@link IGraphicBasedPart}.
     * @return the {@link IGraphicBasedFigure} contained in this {@link IGraphicBasedPart}.
     */
    public IGraphicBasedFigure getGraphicFigure();
}
