/*
 * Static helper that builds the hyperlink-role request for the selection tracker. It returns a
 * SelectionRequest of type HYPERLINK_ROLE at the current mouse location only when the tracker is
 * in its drag state and SWT.MOD1 is down. Otherwise it returns null, and the caller then skips the
 * hyperlink request.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.swt.SWT;

public final class HyperlinkSelectingHelper 
{
	// not instantiable
	private HyperlinkSelectingHelper()
	{
		
	}
	
	public static Request getHyperlinkRoleRequest(AbstractTool.Input input, boolean inDragState)
	{
		if ( !inDragState ) return null;
		
		if ( !input.isModKeyDown( SWT.MOD1 ))
		{
			return null;
		}
		SelectionRequest request = new SelectionRequest();
		request.setLocation( new Point( input.getMouseLocation() ));
		request.setType( EditPolicyStrategy.HYPERLINK_ROLE );
		return request;
	}
}
