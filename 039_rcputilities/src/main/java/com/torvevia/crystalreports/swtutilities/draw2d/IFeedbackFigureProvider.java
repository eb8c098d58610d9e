package com.torvevia.crystalreports.swtutilities.draw2d;

import org.eclipse.draw2d.IFigure;

/**
 * A figure that supplies the feedback shown while it is dragged and while something is dragged
 * over it.
 */
public interface IFeedbackFigureProvider
{
    /**
     * @return the figure shown in place of this one while it is being dragged
     */
    IFigure getDragSourceFeedback();

    /**
     * @return the figure shown while something is dragged over this one
     */
    IFigure getDragTargetFeedback();
}
