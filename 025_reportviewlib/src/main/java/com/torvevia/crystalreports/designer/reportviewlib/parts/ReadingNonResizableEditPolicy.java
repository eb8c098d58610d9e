/*
 * Gives a selected report object one selection handle drawn with the reading border and no resize
 * handles; dragging is turned off, so the object can be selected but not moved.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.gefutilities.draw2d.SelectionHandle;
import com.torvevia.crystalreports.swtutilities.draw2d.SelectionBorders;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Border;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Handle;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;

public class ReadingNonResizableEditPolicy extends NonResizableEditPolicy
{
	public ReadingNonResizableEditPolicy()
	{
		// Set in the constructor so the host can never be dragged.
		setDragAllowed(false);
	}
	
	/**
	 * Override to return a list that only includes a non-resizable selection handle.
	 */
	@Override
	protected List createSelectionHandles()
	{
		List<Handle> list = new ArrayList<Handle>();
		// If an override returns null, the handle list stays empty.
		Handle handle = createSelectionHandle();
		if (handle != null)
			list.add(handle);
		return list;
	}
	
	protected Handle createSelectionHandle()
	{
		return new SelectionHandle((GraphicalEditPart)getHost(), getSelectionBorder());
	}
	
	protected final Border getSelectionBorder() 
	{
		return SelectionBorders.REPORT_OBJECT_READING;
	}

}
