/*
 * A hover tooltip policy that, the first time the host figure has no tooltip, builds one stacking
 * the object's own tooltip, if there is one, above a label with the given annotation.
 */
package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.uibase.TooltipFactory;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.Request;

/**
 * The object's tooltip with a line telling what a double click does (drill down, hyperlink ...).
 */
public class AnnotatedTooltipPolicy extends InstallTooltipOnHoverPolicy
{
	private final String annotation;

	public AnnotatedTooltipPolicy(String annotation)
	{
		this.annotation = annotation;
	}

	@Override
	public void showTargetFeedback(Request request)
	{
		final IFigure fig = getHostFigure();
		// Built only once: a figure that already has a tooltip keeps it.
		if (fig.getToolTip() == null)
		{
			final Figure tooltip = new Figure();
			tooltip.setLayoutManager(new ToolbarLayout());
			final IFigure objectTooltip = TooltipFactory.getTooltip(getHost().getModel());
			if (objectTooltip != null)
			{
				tooltip.add(objectTooltip);
			}
			tooltip.add(new Label(annotation));
			fig.setToolTip(tooltip);
		}
	}
}
