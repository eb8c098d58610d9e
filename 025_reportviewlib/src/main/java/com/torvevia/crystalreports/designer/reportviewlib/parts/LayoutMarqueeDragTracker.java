package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.gefutilities.tools.MarqueeSelectionTool2;

import java.util.List;

import org.eclipse.draw2d.Cursors;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;

/**
 * Marquee selection tool that selects the part on a click and handles the OPEN request
 * 
 */
public class LayoutMarqueeDragTracker extends MarqueeSelectionTool2
implements DragTracker
{	
	private EditPart part;
	private static final int DEFAULT_MODE = 0, TOGGLE_MODE = 1, APPEND_MODE = 2;	// State of selection modifer keys
	private int selectionMode = DEFAULT_MODE;
	
	
	/**
	 * Constructor
	 * @param part
	 */
	public LayoutMarqueeDragTracker(EditPart part)
	{
		this.part = part;
		// Nodes the marquee touches are selected, not only those it fully encloses.
		setMarqueeBehavior(BEHAVIOR_NODES_TOUCHED);
	}	
	
	protected boolean handleButtonUp(int button) {
        // A real drag is handled as a marquee selection. Only a click with zero movement falls
        // through to selecting the part.
        if (!getDragMoveDelta().equals(0, 0))
            return super.handleButtonUp(button);
            
        // Mouse released without doing a "drag". Select the container
        assert (part.getModel() != null); 
		
        // In default mode, this list is read after handleButtonDown() has already cleared the viewer's selection.
        List selectedEditParts = part.getViewer().getSelectedEditParts();
        
		if (selectionMode == DEFAULT_MODE)
		{
			part.getViewer().setSelection(new StructuredSelection(part));
		}
		else if (selectedEditParts.contains(part))
		{
			if (selectionMode == TOGGLE_MODE)
			{
				part.getViewer().deselect(part);
			}
		}
		else
		{
			// In append or toggle mode, a part that is not yet selected is added to the selection.
			part.getViewer().appendSelection(part);
		}
		
        return true;
	}

	protected boolean handleButtonDown(int button) {

		if (!super.handleButtonDown(button)) 
			return false;
		
		// Revisit, can be a problem when localized
		if (getCurrentInput().isModKeyDown(SWT.MOD1))
			selectionMode = TOGGLE_MODE;
		else if (getCurrentInput().isShiftKeyDown())
			selectionMode = APPEND_MODE;
		else 
			selectionMode = DEFAULT_MODE;
		
		// Any existing selection is cleared on a press without selection modifier keys.
		if (selectionMode == DEFAULT_MODE)
			getCurrentViewer().setSelection(StructuredSelection.EMPTY);	
		
		// The cursor is reset to an arrow on press; handleDragStarted() switches it to a cross
		// only once a drag begins.
		setDefaultCursor(Cursors.ARROW);
		refreshCursor();

		return true;
	}
	
	protected boolean handleDragStarted() {
		// Set cursor here so that mouse down can reset the cursor to ARROW
		setDefaultCursor(Cursors.CROSS);
		refreshCursor();
		return super.handleDragStarted();
	}
	
	protected boolean handleDoubleClick(int button) {
		// Perform an open request
		EditPolicy editPolicy = part.getEditPolicy("open");
		if (editPolicy != null) {
			SelectionRequest request = new SelectionRequest();
			request.setLocation(getLocation());
			request.setType(RequestConstants.REQ_OPEN);
			part.performRequest(request);
			return true;
		} else {
			return false;
		} 
	}

}
