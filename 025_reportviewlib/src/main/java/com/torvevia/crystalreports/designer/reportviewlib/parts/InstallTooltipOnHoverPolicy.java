/*
 * Selection policy used to attach a tooltip lazily. On the first target feedback it asks
 * TooltipFactory for a tooltip for the host's model; later hovers reuse it because one is already
 * set. Showing and hiding selection are both no-ops, so this policy draws no selection feedback.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.uibase.TooltipFactory;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;

public class InstallTooltipOnHoverPolicy extends SelectionEditPolicy 
{

	@Override
	public void showTargetFeedback(Request request)
	{	
		IFigure fig = getHostFigure();	
		if (fig.getToolTip() == null)
				fig.setToolTip(TooltipFactory.getTooltip(getHost().getModel()));
	}

	@Override
	protected void hideSelection()
	{
	    // do nothing - to avoid hiding selection, which
	    // selectionEditPolicy does
	}

	@Override
	protected void showSelection()
	{
	    // do nothing
	}
}
