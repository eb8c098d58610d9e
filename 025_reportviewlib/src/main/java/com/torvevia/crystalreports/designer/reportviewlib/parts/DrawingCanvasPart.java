/*
 * Edit part for a non-selectable drawing canvas whose figure uses DrawingCanvasFreeformLayout, so
 * each child is placed by its element bounds. Its model children come from DrawingCanvasModel,
 * which flattens the children of the report's areas into one list. The report element itself is
 * read from the parent part's model. When that report is a FormattedReportElement, createFigure
 * adds a one-pixel black line around the figure's existing border, and refreshVisuals sizes the
 * content pane to the report's width and height. It registers no model listeners, so its visuals
 * change only when refreshed from outside, and a drag on it starts a marquee tracker.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IReportElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedReportElement;
import com.torvevia.crystalreports.designer.reportviewlib.figures.DrawingCanvasFigure;

import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;

/**
 * EditPart controlling a {@link DrawingCanvasFigure}
 */
public class DrawingCanvasPart extends AbstractLayoutPart
{
    /**
     * Constructor.
     */
    public DrawingCanvasPart ()
    {
        // canvases are not selectable
        setSelectable(false);
    }

    /**
     * 
     * @see IVisualEditPart#refreshVisuals()
     */
    @Override
    protected void refreshVisuals ()
    {
        super.refreshVisuals();

        final IReportElement report = getReportElement();

        if ( report instanceof FormattedReportElement )
        {
            final FormattedReportElement formattedReport = (FormattedReportElement) report;
            final int width = formattedReport.getWidth();
            final int height = formattedReport.getHeight();

            final Insets insets = getContentPane().getInsets();
            // Insets are added so the report area itself stays width by height inside the border;
            // e.g. a 600x800 report with insets of 2 on every side gives a 604x804 rectangle at
            // 0,0.
            final Rectangle bounds = new Rectangle(0, 0, width + insets.getWidth(), height + insets.getHeight());
            getContentPane().setBounds(bounds);
            // The same rectangle is stored as this part's layout constraint, so the parent's
            // layout keeps these bounds instead of working out its own.
            setLayoutConstraint(this, getContentPane(), bounds);
        }
    }
    

    
    // ///////// HELPERS //////////
    /**
     * Returns the report element, i.e. the parent's model.
     * 
     * @return The report element.
     */
    private IReportElement getReportElement ()
    {
        // The cast is unchecked, so the parent part's model must be an IReportElement.
        return (IReportElement) getParent().getModel();
    }
    
    
    // ///////// OVERRIDES /////////
    /**
     * @see AbstractLayoutPart#getRealModelChildren()
     */
    @Override
    protected List getRealModelChildren ()
    {
        return ((DrawingCanvasModel)getModel()).getChildren();
    }
    
    
    // ///////// IAbstractGraphicalEditPart Implementation /////////
    /**
     * 
     * @see AbstractGraphicalEditPartImpl#createFigure()
     */
    protected IFigure createFigure ()
    {
        final DrawingCanvasFigure ret = createDrawingCanvasFigure();
        
        // The viewer is handed to the layout so it can map each child figure back to its edit part
        // when it resyncs constraints.
        ret.setLayoutManager(new DrawingCanvasFreeformLayout(getViewer()));     
        
        if ( this.getReportElement() instanceof FormattedReportElement)
        {
            final Border extraBorder = new LineBorder(ColorConstants.black, 1);
            ret.setBorder(new CompoundBorder(ret.getBorder(), extraBorder));       
        }
        return ret;
    }
    
    /** Create the drawing canvas figure. */
    protected DrawingCanvasFigure createDrawingCanvasFigure()
    {
        return new DrawingCanvasFigure();
    }
    

    // ///////// LISTENERS /////////
    /**
     * @see AbstractGraphicalEditPart#addListeners()
     */
    @Override
    protected void addListeners ()
    {
        // don't listen on any model changes
    }

    /**
     * @see AbstractGraphicalEditPart#removeListeners()
     */
    @Override
    protected void removeListeners ()
    {
        // don't listen on any model changes
    }
    
    
    /** 
     * 
     * @see AbstractEditPart#getDragTracker(org.eclipse.gef.Request)
     */
    public DragTracker getDragTracker(Request request)
    {
        return new LayoutMarqueeDragTracker(this);
    }
    

}
