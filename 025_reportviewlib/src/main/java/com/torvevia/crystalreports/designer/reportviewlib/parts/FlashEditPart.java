/*
 * Edit part that hosts a flash player figure on the viewer's SWT control and feeds it the flash
 * variables and URL from a FormattedFlashElement model. Each time the element bounds are computed,
 * the figure's player bounds are also refreshed as a side effect, using the model's border-free
 * geometry. initialize re-applies the model properties and then lets the figure reinitialize. The
 * figure is disposed when the part deactivates.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedFlashElement;
import com.torvevia.crystalreports.designer.reportviewlib.figures.FlashHostFigure;
import com.torvevia.crystalreports.designer.reportviewlib.figures.IFlashHostFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.widgets.Composite;

/**
 * This is the edit part associated with flash.
 */
public class FlashEditPart extends LightweightReportObjectPart implements IFlashEditPart {

    /** Resets the flash properties on the current figure. */
    public void initialize() {
        IFlashHostFigure fig = (IFlashHostFigure)getFigure();
        Object model = getModel();
        // For any other model type the figure keeps whatever variables and URL it had, but it is
        // still reinitialized below.
        if (model instanceof FormattedFlashElement) {
            FormattedFlashElement formattedModel = (FormattedFlashElement)model;
            fig.setFlashVarMap(formattedModel.getFlashVarMap());
            fig.setFlashURL(formattedModel.getFlashURL());
        }
        fig.initialize();
    }

    /**
     * @see com.torvevia.crystalreports.designer.reportviewlib.parts.LightweightReportObjectPart#getElementBounds()
     */
    @Override
    protected Rectangle getElementBounds() {
        Rectangle returnValue = super.getElementBounds();
        // The player is given the inner, border-free rectangle, while the bounds returned to the
        // caller still include the border.
        Rectangle boundsWithoutBorder = this.getElementBoundsNoBorder();
        // Also updates the flash player bounds, which exclude the border.
        ((IFlashHostFigure)getFigure()).setFlashPlayerBounds(boundsWithoutBorder);
        return returnValue;
    }

    /**
     * retrieve the flash element bounds without border
     * 
     * @return flash element bounds without border
     */
    protected Rectangle getElementBoundsNoBorder() {
        final IReportObjectElement elt = (IReportObjectElement)getModel();
        final int x = elt.getLeftNoBorder();
        final int y = elt.getTopNoBorder();
        final int width = elt.getWidthNoBorder();
        final int height = elt.getHeightNoBorder();
        return new Rectangle(x, y, width, height);
    }

    /**
     * @see com.torvevia.crystalreports.designer.reportviewlib.parts.IFlashEditPart#enableTemporaryUserInput(boolean)
     */
    public void enableTemporaryUserInput(boolean enabled) {
        IFlashHostFigure fig = (IFlashHostFigure)getFigure();
        fig.enableTemporaryUserInput(enabled);
    }
    
    private Composite getControl() {
        // The host figure needs a Composite, so the viewer's control must be one for this cast to
        // succeed.
        return (Composite)getViewer().getControl();
    }

    @Override
    protected IFigure createFigure() {
        return new FlashHostFigure(getControl());
    }
    
    @Override
    public void deactivate() {
        // The figure is disposed only after the part's own deactivation steps have run.
        super.deactivate();
        ((IFlashHostFigure)getFigure()).dispose();
    }

}
