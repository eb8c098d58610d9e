package com.torvevia.crystalreports.designer.layout.parts.chart;

import com.torvevia.crystalreports.swtutilities.draw2d.IFeedbackFigureProvider;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

/**
 * An edit policy which doesn't show any selection handlers and doesn't allow
 * the part to be resized
 */
class ChartNonResizableEditPolicy extends NonResizableEditPolicy
{
    /*
     * @overrides NonResizableEditPolicy.createSelectionHandles()
     */
    protected List createSelectionHandles()
    {
        // no selection handlers should be shown for chart elements
        return Collections.EMPTY_LIST;
    }

    /*
     * @overrides NonResizableEditPolicy.createDragSourceFeedbackFigure()
     */
    protected IFigure createDragSourceFeedbackFigure()
    {
        // Figures that provide their own drag image use it; any other host falls back to the
        // default ghost rectangle.
        if( getHostFigure() instanceof IFeedbackFigureProvider )
        {
            IFigure feedback = ( (IFeedbackFigureProvider)getHostFigure() ).getDragSourceFeedback();
            // The provided feedback figure is sized to the host's starting bounds before it joins
            // the feedback layer.
            feedback.setBounds( getInitialFeedbackBounds() );
            addFeedback( feedback );
            return feedback;
        }
        return super.createDragSourceFeedbackFigure();
    }

    /**
     * @see org.eclipse.gef.editpolicies.GraphicalEditPolicy#getFeedbackLayer()
     */
    protected IFigure getFeedbackLayer()
    {
        // The scaled feedback layer keeps drag feedback in step with the zoom level of the chart
        // figure.
        return getLayer( LayerConstants.SCALED_FEEDBACK_LAYER );
    }
}
