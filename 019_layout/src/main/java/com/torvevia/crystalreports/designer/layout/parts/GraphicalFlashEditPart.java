/*
 * Edit part whose figure hosts a Flash player inside the viewer's SWT control. It extends the
 * graphic part, so it still receives a cached image through the graphic manager. On initialize it
 * feeds the player its URL, each bounds computation keeps the player sized to the element's area
 * inside the border, and the figure is disposed after deactivation.
 */
package com.torvevia.crystalreports.designer.layout.parts;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.core.elements.IFlashElement;
import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.design.FlashElement;
import com.torvevia.crystalreports.designer.layout.figures.GraphicFigure;
import com.torvevia.crystalreports.designer.layout.figures.GraphicalFlashHostFigure;
import com.torvevia.crystalreports.designer.reportviewlib.figures.IFlashHostFigure;
import com.torvevia.crystalreports.designer.reportviewlib.parts.IFlashEditPart;

import java.util.HashMap;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * EditPart for Flash elements
 * 
 */
public class GraphicalFlashEditPart extends GraphicPart implements IGraphicBasedPart, IFlashEditPart
{

    protected GraphicFigure createFigure()
    {
        IElement model = getGraphicModel();
        // The viewer's control, cast to a composite, becomes the parent for the player.
        return new GraphicalFlashHostFigure(model.getName(), getControl());
    }

    public void initialize()
    {
        IFlashHostFigure fig = (IFlashHostFigure) getFigure();

        Object model = getModel();
        // Non-Flash models skip the URL and variable setup, but the figure is still initialized;
        // Flash models start with an empty variable map.
        if (model instanceof IFlashElement)
        {
            FlashElement flashModel = (FlashElement) model;
            fig.setFlashVarMap(new HashMap<>());
            fig.setFlashURL(flashModel.getFlashURL());
        }

        fig.initialize();
    }

    protected Rectangle getElementBounds()
    {
        Rectangle returnValue = super.getElementBounds();

        // The bounds query has a side effect: the player is sized to the area inside the border,
        // while the returned bounds still include the border.
        Rectangle boundsWithoutBorder = getElementBoundsNoBorder();
        ((IFlashHostFigure) getFigure()).setFlashPlayerBounds(boundsWithoutBorder);

        return returnValue;
    }

    protected Rectangle getElementBoundsNoBorder()
    {
        IReportObjectElement elt = (IReportObjectElement) getModel();

        int x = elt.getLeftNoBorder();
        int y = elt.getTopNoBorder();
        int width = elt.getWidthNoBorder();
        int height = elt.getHeightNoBorder();

        return new Rectangle(x, y, width, height);
    }

    public void enableTemporaryUserInput(boolean enabled)
    {
        IFlashHostFigure fig = (IFlashHostFigure) getFigure();
        fig.enableTemporaryUserInput(enabled);
    }

    /**
     * @return the viewer's control as a {@link Composite}
     */
    private Composite getControl()
    {
        return (Composite) getViewer().getControl();
    }

    public void deactivate()
    {
        // The figure is disposed only after the superclass deactivation has run.
        super.deactivate();
        ((IFlashHostFigure) getFigure()).dispose();
    }
}
