package com.torvevia.crystalreports.designer.reportviewlib.parts;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;

/**
 * A chart with a hyperlink: a click with the hyperlink modifier opens the link, a double click
 * drills down.
 */
public class ChartDrilldownHyperlinkTracker extends ChartDrilldownTracker
{
	public ChartDrilldownHyperlinkTracker(EditPart owner)
	{
		super(owner);
	}

	@Override
	protected void performSelection()
	{
		// The link opens before the usual selection on the same click; with no request, only the
		// selection happens.
		final Request req = HyperlinkSelectingHelper.getHyperlinkRoleRequest(getCurrentInput(), isInState(STATE_DRAG));
		if (req != null)
		{
			getSourceEditPart().performRequest(req);
		}
		super.performSelection();
	}
}
