package com.torvevia.crystalreports.designer.reportviewlib.parts;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.gef.tools.SelectEditPartTracker;

/**
 * Selects a chart; a double click drills down on the region under the mouse.
 */
public class ChartDrilldownTracker extends SelectEditPartTracker
{
	public ChartDrilldownTracker(EditPart owner)
	{
		super(owner);
	}

	/**
	 * @return a chart drill request at the mouse location, or null when the mouse is not pressed.
	 */
	public static Request getRequest(AbstractTool.Input input, boolean inDragState)
	{
		// Outside the drag state there is no request, so the open does not drill.
		if (!inDragState)
		{
			return null;
		}
		final SelectionRequest request = new SelectionRequest();
		// The mouse location is copied, so the request does not share the tool's point.
		request.setLocation(new Point(input.getMouseLocation()));
		request.setType(EditPolicyStrategy.CHARTDRILL_ROLE);
		return request;
	}

	@Override
	protected void performOpen()
	{
		// The drill is sent before the usual open.
		final Request req = getRequest(getCurrentInput(), isInState(STATE_DRAG));
		if (req != null)
		{
			getSourceEditPart().performRequest(req);
		}
		// the drill may have replaced the page the part was on
		if (getSourceEditPart().isActive())
		{
			super.performOpen();
		}
	}
}
