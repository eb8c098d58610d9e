package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IGraphicBasedElement;
import com.torvevia.crystalreports.designer.layout.figures.GraphicFigure;
import com.torvevia.crystalreports.designer.layout.figures.IGraphicBasedFigure;

/**
 * EditPart representing a graphic-based report object.
 * It keeps the figure's image up to date through the {@link GraphicManager}.
 */
class GraphicPart extends ReportObjectPart implements IGraphicBasedPart
{

    /**
     * Retrieves the {@link IGraphicBasedElement} contained in this {@link IGraphicBasedPart}.
     * @return the {@link IGraphicBasedElement} contained in this {@link IGraphicBasedPart}.
     */
    public IGraphicBasedElement getGraphicModel()
    {
        // Assumes the model implements IGraphicBasedElement; any other model throws
        // ClassCastException.
        return (IGraphicBasedElement) super.getModel();
    }

    /**
     * This method returns the {@link IGraphicBasedFigure} contained in this {@link IGraphicBasedPart}.
     * @return the {@link IGraphicBasedFigure} contained in this {@link IGraphicBasedPart}.
     */
    public IGraphicBasedFigure getGraphicFigure()
    {
        return (IGraphicBasedFigure) super.getFigure();
    }

    protected GraphicFigure createFigure()
    {
        IElement model = getGraphicModel();
        return new GraphicFigure(model.getName());
    }

    protected void refreshVisuals()
    {
        super.refreshVisuals();
        // Runs on every visual refresh; the manager returns early when the cached image for the
        // element is unchanged.
        GraphicManager.update(this, true);
    }

    /**
     * Updates the image cache for each {@link IGraphicBasedPart}.  The model's class needs 
     * to implement {@link IGraphicBasedElement}.
     * @see org.eclipse.gef.EditPart#removeNotify()
     */
    public void removeNotify()
    {
        // Releases the image while the part is still attached, since the manager finds its
        // instance through the part's viewer.
        GraphicManager.update(this, false);
        super.removeNotify();
    }

}
