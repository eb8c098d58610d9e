package com.torvevia.crystalreports.designer.reporteditlib.palette;

import com.torvevia.crystalreports.designer.core.elements.IDrawingElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.designer.core.elements.ISizableElement;
import com.torvevia.crystalreports.designer.reporteditlib.parts.LayoutHelper;
import com.torvevia.crystalreports.designer.reporteditlib.parts.ReportObjectLayoutHelper;
import com.torvevia.crystalreports.designer.reporteditlib.snapto.SnapToLayout;
import com.torvevia.crystalreports.designer.uibase.gef.ElementCreationFactory;
import com.torvevia.crystalreports.swtutilities.draw2d.VeryPreciseDimension;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AutoexposeHelper;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.swt.events.MouseEvent;

/**
 * Tool customized for creating report objects.
 */
public class ReportObjectCreationTool extends CreationTool
{
    private SnapToHelper snapToHelper;
    private ReportObjectLayoutHelper layoutHelper;
    private PrecisionPoint sourceRelativeStartPoint;


    /**
     * Constructor
     * 
     * @param myFactory
     */
    public ReportObjectCreationTool(CreationFactory myFactory)
    {
        super(myFactory);
    }
    
    
    /**
     * {@link org.eclipse.gef.tools.CreationTool#CreationTool() }
     */
    public ReportObjectCreationTool()
    {
        // default
    }

    
    /**
     * {@inheritDoc}
     */
    protected SnapToHelper getSnapToHelper()
    {
        // Holding the ignore-snap modifier turns snapping off for this event only; the stored
        // helper is kept for later.
        if (!getCurrentInput().isModKeyDown(LayoutHelper.MODIFIER_IGNORE_SNAP))
        {
            return snapToHelper;
        }
        
        return null;
    }
    
    /**
     * Sets snapToHelper based on current state.
     */
    protected void updateSnapToHelper()
    {
        // The helper depends on both the target part and whether a drawing is being made, so it is
        // rebuilt each time a part is entered.
        if (isActive() && getTargetEditPart() != null)
        {
            snapToHelper = SnapToLayout.create(getTargetEditPart(), isCreatingDrawing());
        }
        else
        {
            snapToHelper = null;
        }
    }

    
    /**
     * @return true if this tool creates a drawing
     */
    protected boolean isCreatingDrawing()
    {
        // This asks the factory for an object to inspect its type, which may build or cache one,
        // as the picture factory does.
        return (getFactory() != null) && (getFactory().getNewObject() instanceof IDrawingElement);
    }
    
    
    /**
     * {@inheritDoc}
     */
    protected boolean handleEnteredEditPart()
    {
        // The helper must be refreshed before the superclass updates the request, because snapping
        // reads it.
        updateSnapToHelper();
        return super.handleEnteredEditPart();
    }
    
    
    /**
     * Returns the instance of the LayoutHelper associated with this tool.  (
     * Instantiates the LayoutHelper, if necessary. )
     */
    protected final ReportObjectLayoutHelper getLayoutHelper()
    {
        if (layoutHelper == null)
        {
            layoutHelper = createLayoutHelper();
        }
        
        return layoutHelper;
    }
    
    
    /**
     * Creates a new instance of LayoutHelper.<br>
     * Subclasses should override this to return a subclass of LayoutHelper, if
     * necessary.
     */
    protected ReportObjectLayoutHelper createLayoutHelper()
    {
        return new ReportObjectLayoutHelper();
    }

    
    /**
     * {@inheritDoc}
     */
    protected boolean handleHover()
    {
        if (isDragInProgress())
        {
            // Autoexpose only matters while dragging out a rectangle; a plain hover needs no
            // scrolling.
            updateAutoexposeHelper();
        }
        
        return super.handleHover();
    }
    
    
    /**
     * @return true if the creation tool is currently creating a rectangle by
     *         dragging.
     */
    protected boolean isDragInProgress()
    {
        return isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS); 
    }
    
    
    /**
     * {@inheritDoc}
     */
    protected void setAutoexposeHelper(AutoexposeHelper helper)
    {
        super.setAutoexposeHelper(helper);
        
        // The start point is captured once, on the first autoexpose during a drag, in the target
        // figure's own coordinates, so scrolling doesn't move where the drag began.
        if (helper != null
                && sourceRelativeStartPoint == null
                && isDragInProgress()
                && getTargetEditPart() != null )
        {
            IFigure figure = ((GraphicalEditPart)getTargetEditPart()).getFigure();
            
            // Copies the start location so the translations below don't change the tool's stored
            // point.
            sourceRelativeStartPoint = new PrecisionPoint(getStartLocation());
            figure.translateToRelative(sourceRelativeStartPoint);
            figure.translateFromParent(sourceRelativeStartPoint);
        }
    }

    
    /**
     * Update the target request if the target model is a section based element.
     */
    protected void updateTargetRequestSizeLocation()
    {
        // process Autoexposure
        repairStartLocation();
        
        CreateRequest req = getCreateRequest();
        // Leftover extended data from an earlier request could otherwise be carried into this
        // creation.
        req.getExtendedData().clear(); // Save on accidentally inheriting one.
        Object newObj = req.getNewObject();

        // Find sizable element, if any, and size accordingly.
        if (newObj instanceof List)
        {
            List list = (List)newObj;
            if (list.size() > 0)
            {
                // When the new object is a list, the last item decides the size.
                newObj = list.get(list.size() - 1);
            }
        }
        if (!(newObj instanceof ISizableElement))
        {
            // Objects that can't be sized get no size, so the layout policy uses its default.
            req.setSize(null);
            return;
        }
        ISizableElement elt = (ISizableElement)newObj;
        
        // Make sure we're at the right level of modelage
        assert getTargetEditPart().getModel() instanceof ISectionElement;
        // Coordinates are taken relative to the content pane of the section's parent; this relies
        // on the target being a section, as asserted above.
        IFigure contentPane = ((GraphicalEditPart)getTargetEditPart().getParent()).getContentPane();

        if (isDragInProgress())
        {
            Point start = getStartLocation();
            // Changes the point returned by getStartLocation in place, so this relies on that call
            // handing back a copy.
            contentPane.translateToRelative(start);

            Dimension dragDelta = getDragMoveDelta();
            contentPane.translateToRelative(dragDelta);
            // End point of the drag, relative to the start point.
            Point end = start.getTranslated(dragDelta);
            
            // Make sure is in meaningful range.
            LayoutHelper.enforceMinPoint(LayoutHelper.ZERO_POINT, end);

            // compute unconstrained rectangle
            Rectangle result = new Rectangle(start, end);

            // Return to Target edit part's layer
            // ---set the resize location.
            Point loq = new PrecisionPoint(result.x, result.y);
            // The location and size are converted back to absolute so the request matches the
            // other tools' coordinate space.
            contentPane.translateToAbsolute(loq);
            req.setLocation(loq);

            // Resize our element based on the user's drag
            Dimension min = LayoutHelper.getMinimumSizeFor(elt);
            Dimension size = new VeryPreciseDimension(result.width, result.height);
            // A drag smaller than the element's minimum, including a click with no movement, is
            // enlarged to the minimum size.
            LayoutHelper.enforceMinDimension(min, size);
            contentPane.translateToAbsolute(size);
            req.setSize(size);
        }
        else
        {
            // place by itself -- force location onto request (not the
            // autoexposed golden offset, so we can do potential drop snapping)
            req.setLocation(new PrecisionPoint(getLocation()));
            // Without a drag, the element keeps its own default width and height.
            Dimension d = new VeryPreciseDimension(elt.getWidth(), elt.getHeight());
            contentPane.translateToAbsolute(d);
            req.setSize(d);
        }
    }

    
    /**
     * {@inheritDoc}
     */
    protected final void updateTargetRequest()
    {
        // Targets that are not section elements use the default behavior.
        if (getTargetEditPart() != null
                && getTargetEditPart().getModel() instanceof ISectionElement)
        {
            // Snapping must run after the size and location are set, since it adjusts those
            // values.
            updateTargetRequestSizeLocation();
            performSnapping();
        }
        else
        {
            super.updateTargetRequest();
        }
    }

    
    /**
     * Performs snapping, after a resize, if snapping is active.
     */
    protected void performSnapping()
    {
        SnapToHelper currentHelper = getSnapToHelper(); 
        if (currentHelper == null)
        {
            return;
        }
        
        if (isDragInProgress())
        {
            getLayoutHelper().snapResize(currentHelper, getCreateRequest());
        }
        else
        {
            getLayoutHelper().snapMove(currentHelper, getCreateRequest());
        }
    }

    
    /**
     * Translates the sourceRelativeStartPoint (which is in the upper-left
     * corner of the visible view, if autoexposed) back to absolute
     * coordinates and uses it as the start location.
     * 
     */
    protected void repairStartLocation()
    {
        // Without an autoexpose-captured point, the original start location stands.
        if (sourceRelativeStartPoint != null && getTargetEditPart() instanceof GraphicalEditPart)
        {
            IFigure figure = ((GraphicalEditPart)getTargetEditPart()).getFigure();
            
            PrecisionPoint newStart =
                (PrecisionPoint)sourceRelativeStartPoint.getCopy();
            
            figure.translateToParent(newStart);
            figure.translateToAbsolute(newStart);
            
            setStartLocation(newStart);
            return;
        }
    }
    
    
    /**
     * {@inheritDoc}
     */
    protected void executeCommand(Command command)
    {
        // Any failure while creating ends the tool instead of leaving it in a half-finished drag.
        try
        {
            super.executeCommand(command);
        }
        catch (Throwable e)
        {
            // Reset the tool
            resetTool();
        }
    }
    
    
    /**
     * Removes this tool as the active tool and finishes it.
     */
    protected void resetTool()
    {
        // The tool is removed as the active tool before it finishes, so finishing does not
        // reactivate it.
        getDomain().setActiveTool(null);
        handleFinished();
    }

    
    /**
     * Activate the tool by notifying the factory, if any, of the upcoming
     * setup.
     */
    public void activate()
    {
        super.activate();
        // prepare runs after the superclass activation; if it fails, for example when no picture
        // file is chosen, the tool backs out at once.
        if (getFactory() instanceof ElementCreationFactory && !((ElementCreationFactory)getFactory()).prepare())
        {
            resetTool();
        }
    }
    
    
    /**
     * Deactivate the tool.
     */
    public void deactivate()
    {
        // Clears factory state such as a chosen picture file, so the next activation prompts
        // again.
        if (getFactory() instanceof ElementCreationFactory)
        {
            ((ElementCreationFactory)getFactory()).reset();
        }
        
        snapToHelper = null;
        sourceRelativeStartPoint = null;
        
        super.deactivate();
    }

    
    /**
     * handleButtonUp
     * 
     * @param button
     * 
     * @return boolean
     */
    protected boolean handleButtonUp(int button)
    {
        // A drag that was started ends here by creating the object; the state is then forced to
        // terminal.
        if (stateTransition(STATE_DRAG | STATE_DRAG_IN_PROGRESS, STATE_TERMINAL))
        {
            eraseTargetFeedback();
            unlockTargetEditPart();
            performCreation(button);
            setState(STATE_TERMINAL);
            handleFinished();
        }

        // Releasing any button except the first cancels the tool even when no drag ran.
        if (button != 1)
        {
            setState(STATE_TERMINAL);
            handleFinished();
        }
        
        return true;
    }

    
    /**
     * A move with the button held before the press (GTK reports one to where the pointer was put) is a
     * plain move: it finds the target under the pointer, and the drag counts from the press.
     */
    public void mouseDrag(MouseEvent me, EditPartViewer viewer)
    {
        if (isInState(STATE_INITIAL))
        {
            mouseMove(me, viewer);
            return;
        }
        super.mouseDrag(me, viewer);
    }

    
    /**
     * Handles a button press. For section targets, the first button starts
     * the creation and any other button is treated as invalid input; other
     * targets use the default behavior.
     * 
     * @param button
     *            int
     * @return boolean
     * @see org.eclipse.gef.tools.AbstractTool#handleButtonDown(int)
     */
    protected boolean handleButtonDown(int button)
    {
        // Section targets are handled here
        if (getTargetEditPart() != null && getTargetEditPart().getModel() instanceof ISectionElement)
        {
            // A non-primary button over a section is treated as invalid input and cancels
            // creation.
            if (button != 1)
            {
                setState(STATE_INVALID);
                handleInvalidInput();
                return true;
            }
    
            // The location is set and the target locked only on the first press, so the drag keeps
            // its section even if the pointer leaves it.
            if (stateTransition(STATE_INITIAL, STATE_DRAG))
            {
                getCreateRequest().setLocation(getLocation());
                lockTargetEditPart(getTargetEditPart());
            }
            
            return true;
        }
        
        return super.handleButtonDown(button);
    }
}
