package com.torvevia.crystalreports.designer.uibase;

import com.torvevia.crystalreports.designer.core.elements.IReportObjectElement;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.swt.graphics.Font;

/**
 * Builds the tooltip figures of report elements shown on the report pages.
 */
public final class TooltipFactory
{
	/**
	 * Shared by every tooltip made after it is set. It is not synchronized, so set it from the
	 * thread that builds tooltips.
	 */
	private static Font defaultFont;

	private TooltipFactory()
	{
	}

	/**
	 * Sets the font of the tooltips made from now on; null leaves them in the font of the figure
	 * they are shown for.
	 */
	public static void setDefaultFont(Font font)
	{
		defaultFont = font;
	}

	/**
	 * @return the tooltip figure of a report object, or null when the model has no tooltip text.
	 */
	public static IFigure getTooltip(Object model)
	{
		// A null model, or any object that is not a report object, gets no tooltip.
		if (!(model instanceof IReportObjectElement))
			return null;
		String text = ((IReportObjectElement) model).getTooltip();
		if (text == null || text.length() == 0)
			return null;
		Label label = new Label(text);
		// A font disposed after setDefaultFont is skipped rather than given to the label, so the
		// label keeps its figure's font.
		if (defaultFont != null && !defaultFont.isDisposed())
			label.setFont(defaultFont);
		return label;
	}
}
