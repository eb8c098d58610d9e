/*
 * Edit part for one chart data field, drawn as a ChartFieldFigure label whose text and icon come
 * from ElementLabelProvider on each visual refresh. Drags started on it use
 * ChartFieldPartDragTracker, which adds delete commands so a dragged field is removed from its
 * source container.
 */
package com.torvevia.crystalreports.designer.layout.parts.chart;

import com.torvevia.crystalreports.designer.core.elements.IElement;
import com.torvevia.crystalreports.designer.layout.figures.chart.ChartFieldFigure;
import com.torvevia.crystalreports.designer.reportviewlib.parts.AbstractLayoutPart;
import com.torvevia.crystalreports.designer.uibase.ElementLabelProvider;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;

//$non-gen-class$
/**
 * @see AbstractLayoutPart
 */
public final class ChartFieldPart extends AbstractLayoutPart
{

    /**
     * @see GraphicalEditPart#createFigure()
     */
    @Override
    protected IFigure createFigure()
    {
        return new ChartFieldFigure();
    }

    @Override
    protected void refreshVisuals()
    {
        super.refreshVisuals();
        IElement element = (IElement)getModel();
        // The cast requires the ChartFieldFigure from createFigure to be a Label.
        Label fig = (Label)getFigure();

        fig.setText( ElementLabelProvider.getInstance( true ).getText( element ) );
        fig.setIcon( ElementLabelProvider.getInstance().getImage( element ) );
    }

    @Override
    public DragTracker getDragTracker( Request request )
    {
        return new ChartFieldPartDragTracker( this );
    }
}
