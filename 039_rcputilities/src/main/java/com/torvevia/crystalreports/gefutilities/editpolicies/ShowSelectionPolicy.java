package com.torvevia.crystalreports.gefutilities.editpolicies;

import com.torvevia.crystalreports.swtutilities.draw2d.selectable.ISelectableFigure;

import org.eclipse.gef.editpolicies.SelectionEditPolicy;

/**
 * Shows selection by telling the host's figure, when it is an {@link ISelectableFigure}, to draw
 * itself selected; no handles or feedback figures are added.
 */
public class ShowSelectionPolicy extends SelectionEditPolicy
{
    protected void showSelection()
    {
        setSelected(true);
    }

    protected void hideSelection()
    {
        setSelected(false);
    }

    protected void setSelected(boolean selected)
    {
        ISelectableFigure figure = getSelectableFigure();
        // A figure that is not an ISelectableFigure is left untouched, and selection then shows
        // nothing.
        if (figure != null)
        {
            figure.setSelected(selected);
        }
    }

    /**
     * @return the host's figure, or null when it is not selectable
     */
    protected ISelectableFigure getSelectableFigure()
    {
        return getHostFigure() instanceof ISelectableFigure ? (ISelectableFigure)getHostFigure() : null;
    }
}
