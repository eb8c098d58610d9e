package com.torvevia.crystalreports.designer.reporteditlib.parts;

import com.torvevia.crystalreports.designer.core.elements.IAreaElement;
import com.torvevia.crystalreports.designer.core.elements.ISectionElement;
import com.torvevia.crystalreports.gefutilities.draw2d.InvisibleResizeHandle;
import com.torvevia.crystalreports.gefutilities.draw2d.SelectionHandle;
import com.torvevia.crystalreports.swtutilities.draw2d.SelectionBorders;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.AccessibleHandleProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.handles.ResizeHandle;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * Handles resizing for a section by delegating most of the work to the area that
 * contains this section.
 */
public class BaseSectionResizableEditPolicy extends AreaAwareCustomHandleResizePolicy {

    /**
     * Section resize handle
     */
    private ResizeHandle sectionResizeHandle = null;
    
    /**
     * The handle is created once and reused so that addHandles and removeHandles act on the same
     * figure; a fresh handle on each call would leave the added one on the layer.
     */
    protected ResizeHandle getResizeHandle() {
        if (sectionResizeHandle == null) {
            // Only a south handle exists, so a section can be resized only by dragging its bottom
            // edge.
            sectionResizeHandle = new InvisibleResizeHandle((GraphicalEditPart)getHost(), PositionConstants.SOUTH);
        }
        return sectionResizeHandle;
    }
        
    /**
     * Assumes the host model is an ISectionElement whose parent is an IAreaElement; any other
     * model fails the cast.
     */
    protected IAreaElement getAreaHost() {
        ISectionElement model = (ISectionElement) getHost().getModel();
        return (IAreaElement) model.getParent();
    }
    
    /**
     * @see LayoutResizableEditPolicy#addHandles(IFigure)
     */
    protected void addHandles(IFigure layer) {
        // Only the invisible resize handle goes on the handle layer; the visible selection border
        // comes from createSelectionHandles.
        layer.add(getResizeHandle());		
    }
            
    /**
     * @see LayoutResizableEditPolicy#removeHandles(IFigure)
     */
    protected void removeHandles(IFigure layer) {
        layer.remove(getResizeHandle());
    }

    /**
     * @see ResizableEditPolicy#createSelectionHandles()
     */
    protected List createSelectionHandles() {
        List<Handle> selectionHandles = new ArrayList<Handle>();
        selectionHandles.add(new SelectionHandle((GraphicalEditPart) getHost(), SelectionBorders.SECTION));
        return selectionHandles;
    }



    /**
     * @see AbstractEditPolicy#getAdapter(Class)
     */
    public Object getAdapter(Class key) {
        // Only the accessible-handle adapter is offered; every other key gets null rather than the
        // inherited lookup.
        if(key == AccessibleHandleProvider.class) {
            return new AccessibleHandleProvider() {
                public List getAccessibleHandleLocations() {
                    List<Point> result = new ArrayList<Point>();
                    addAccessibleHandleLocations(result);
                    return result;
                }
            };
        }

        return null;
    }

    /**
     * @see LayoutResizableEditPolicy#addAccessibleHandleLocations(List)
     */
    protected void addAccessibleHandleLocations(List<Point> list) {
        // One location per section, matching the single south resize handle.
        list.add(getResizeHandle().getAccessibleLocation());
    }

    /**
     * @see LayoutResizableEditPolicy#getResizeCommand(ChangeBoundsRequest)
     */
    protected Command getResizeCommand(ChangeBoundsRequest request) {
		// The resize is re-issued as a resize-children request on the host itself, so the host's
		// own layout policy builds the command instead of this policy.
		ChangeBoundsRequest req = new ChangeBoundsRequest(REQ_RESIZE_CHILDREN);
		req.setEditParts(getHost());
		req.setMoveDelta(request.getMoveDelta());
		req.setSizeDelta(request.getSizeDelta());
		req.setLocation(request.getLocation());
		req.setExtendedData(request.getExtendedData());
		req.setResizeDirection(request.getResizeDirection());
		return getHost().getCommand(req);
    }
    
    /**
     * Shows whether a resize is valid.
     * When a section is being resized such that its height is reduced below a
     * certain threshold, the resize is instead treated as a movement of the 
     * collection of sections constituting the area, and the bottom section is
     * moved up instead of being collapsed.
     */
    protected void showChangeBoundsFeedback(ChangeBoundsRequest request)
    {
        // Treat vertical resizes of sections as vertical moves of the entire
        // collection of sections.
        EditPart part = getHost();
        if(part.getModel() instanceof ISectionElement)
        {
            ISectionElement section = (ISectionElement) part.getModel();
            if(section != null)
            {
                Dimension resizeDelta = request.getSizeDelta();
                // Width changes and pure moves skip the collapse check but still get the normal
                // feedback below.
                if(resizeDelta.height != 0)
                {
                    // Get the host's mouse position and bounds.
                    // We are going to check if the resize will force any
                    // collapse of other sections below the current section.
                    Point mousePos = request.getLocation();
                    // Bounds are read before the size delta is changed, so maxDeltaY is based on
                    // the current height.
                    Rectangle hostRect = ((GraphicalEditPart) part).getFigure().getBounds();
                    
                    // Get the mouse position in relative terms for comparison with the minimum.
                    Point relativePoint = mousePos.getCopy();
                    ((GraphicalEditPart) getHost()).getFigure().translateToRelative(relativePoint);
                    ((GraphicalEditPart) getHost()).getFigure().translateFromParent(relativePoint);

                    // If the mouse position is less than the minimum height, we
                    // will change the sizeDelta provided in the request.
                    // This will force any containing figures to feedback the area
                    // being resized in the correct, collapsed position.
                    // We are only concerned about the height parameter.
                    int minSectionHeight = section.getMinHeight();
                    // Negative when the section is taller than its minimum; for example, a minimum
                    // of 20 and a height of 50 gives -30, shrinking the section exactly to its
                    // minimum.
                    int maxDeltaY = minSectionHeight - hostRect.height;
                    // The check uses the pointer in the host's own coordinates, so it fires when
                    // the pointer is above the section top plus its minimum height, not from the
                    // requested delta.
                    if(relativePoint.y < minSectionHeight) {
                        Dimension sizeDelta = request.getSizeDelta();
                        sizeDelta.height = maxDeltaY;
                        ((GraphicalEditPart) getHost()).getFigure().translateToAbsolute(sizeDelta);
                        // This changes the shared request, so the area part and the superclass
                        // below both see the clamped delta.
                        request.setSizeDelta(sizeDelta);
                    }
                    
                    // Notify the area part that we are resizing.
                    AbstractAreaPart parentPart = 
                        AreaHelper.findAbstractAreaPart(
                                part.getViewer(), 
                                section);
                    // Only the parts being dragged notify the area, so a multi-part request does
                    // not repeat feedback for bystanders.
                    if(parentPart != null && request.getEditParts().contains(part))  {
                        parentPart.showSourceFeedback(request);
                    }
                }                

                // We do the final feedback here (after adjusting the size delta)
                // so that any collapsing correctly shows the sections below being dragged up.
                super.showChangeBoundsFeedback(request);
            }
        }
    }
    
    protected void eraseChangeBoundsFeedback(ChangeBoundsRequest request)
    {
        AbstractAreaPart parentPart;
        EditPart part = getHost();
        if(part.getModel() instanceof ISectionElement)
        {
            ISectionElement section = (ISectionElement) part.getModel();
            if(section != null)
            {
                parentPart = AreaHelper.findAbstractAreaPart(part.getViewer(), section);
                // Mirrors the condition used when the feedback was shown, so erase reaches the
                // same area part.
                if(parentPart != null && request.getEditParts().contains(part))  {
                    parentPart.eraseSourceFeedback(request);
                }

                super.eraseChangeBoundsFeedback(request);
            }
        }
    }
}
