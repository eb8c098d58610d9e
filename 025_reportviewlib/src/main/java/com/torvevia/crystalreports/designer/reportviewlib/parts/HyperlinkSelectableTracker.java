/*
 * Selection tracker that can send a hyperlink-role request before selecting. When the helper
 * yields a request (in the drag state with SWT.MOD1 down), it goes to the source edit part first.
 * The usual selection then always proceeds, whether or not a request was sent.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.tools.SelectEditPartTracker;

public class HyperlinkSelectableTracker extends SelectEditPartTracker
{
		
	/**
	 * Constructor.
	 * 
	 * @param owner 
	 * 		the owner EditPart.
	 */
	public HyperlinkSelectableTracker (EditPart owner)
	{
		super (owner);
	}
	
	@Override
	protected void performSelection ()
	{	
		Request req = HyperlinkSelectingHelper.getHyperlinkRoleRequest(getCurrentInput(), isInState(STATE_DRAG));
		if ( req != null)
		{
			getSourceEditPart().performRequest(req);
		}
        super.performSelection();
    }
	 
}
