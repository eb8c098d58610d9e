package com.torvevia.crystalreports.gefutilities.draw2d;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Draws extra rendering (an overlay figure, e.g. the hatching of suppressed parts) for an edit part
 * on a layer of its own: while rendering is on and the layer is set, a figure from the factory lies
 * on the layer over the part's figure and follows it when it or one of its ancestors moves.
 */
public class LayeredPartRenderingManager
{
    /** Makes the overlay figures. */
    public interface FigureFactory
    {
        IFigure createFigure();
    }

    private final GraphicalEditPart part;

    private final FigureFactory factory;

    private IFigure layer;

    private IFigure figure;

    private boolean rendering;

    private final FigureListener boundsListener = new FigureListener()
    {
        public void figureMoved(IFigure source)
        {
            updateBounds();
        }
    };

    private final AncestorListener ancestorListener = new AncestorListener.Stub()
    {
        public void ancestorMoved(IFigure ancestor)
        {
            updateBounds();
        }
    };

    public LayeredPartRenderingManager(GraphicalEditPart part, FigureFactory factory)
    {
        this.part = part;
        this.factory = factory;
    }

    /**
     * Turns the rendering on or off.
     */
    public void updateRendering(boolean render)
    {
        rendering = render;
        update();
    }

    /**
     * Sets the layer the rendering is drawn on; null takes the rendering off its layer.
     */
    public void setRenderingLayer(IFigure renderingLayer)
    {
        // Changing layers removes the figure first, so it is made anew on the new layer rather
        // than left on the old one.
        if (layer != renderingLayer)
        {
            remove();
            layer = renderingLayer;
        }
        update();
    }

    private void update()
    {
        if (rendering && layer != null)
        {
            // The listeners are added only when the figure is made and removed only in remove(),
            // so each is registered at most once.
            if (figure == null)
            {
                figure = factory.createFigure();
                layer.add(figure);
                part.getFigure().addFigureListener(boundsListener);
                part.getFigure().addAncestorListener(ancestorListener);
            }
            updateBounds();
        }
        else
        {
            remove();
        }
    }

    private void remove()
    {
        if (figure != null)
        {
            part.getFigure().removeFigureListener(boundsListener);
            part.getFigure().removeAncestorListener(ancestorListener);
            // The figure may already have no parent, and then there is nothing to take it off.
            if (figure.getParent() != null)
            {
                figure.getParent().remove(figure);
            }
            figure = null;
        }
    }

    private void updateBounds()
    {
        if (figure == null)
        {
            return;
        }
        IFigure source = part.getFigure();
        Rectangle bounds = source.getBounds().getCopy();
        // The overlay lies on its own layer, so the part's bounds are mapped through absolute
        // coordinates into the overlay's.
        source.translateToAbsolute(bounds);
        figure.translateToRelative(bounds);
        figure.setBounds(bounds);
    }
}
