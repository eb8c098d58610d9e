/*
 * A draw2d label for a grouping field, drawn in 8-point Arial with a one-pixel margin, whose width
 * is cut down to fit its text. setBounds keeps the requested location and height but narrows the
 * width to the text, never past what was requested. Feedback is shown by switching opacity, so the
 * GROUP_SELECT_1 background is filled only between showFeedback and eraseFeedback, and
 * isShowingFeedback reads that opacity back.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;

public class GroupingFieldLabel extends Label
{
	private static final Insets DEFAULT_INSETS = new Insets(1);
	private static final Border emptyBorder = new MarginBorder(DEFAULT_INSETS);
	
	public GroupingFieldLabel()
	{
		Font fieldFont = SWTFontRegistry.getFont("Arial", 8, SWT.NONE);
		setFont(fieldFont);
		setOpaque(false);
		setBorder(emptyBorder);
		setBackgroundColor(DesignerColorConstants.GROUP_SELECT_1);
	}
	
	private Dimension getTextDimension(Dimension maximumSize)
	{
		Dimension textSize = maximumSize.getCopy();
		Insets currentInsets = getInsets();
		textSize.shrink(currentInsets.getWidth(), currentInsets.getHeight());
		// Only the width is replaced, by the text extent plus 4, so the shrink above changes only
		// the height, which expand then restores; with text 50 wide and 1-pixel insets the width
		// becomes 54 + 2 = 56.
		textSize.width = FigureUtilities.getTextExtents(getText(), getFont()).width + 4;	
		textSize.expand(currentInsets.getWidth(), currentInsets.getHeight());
		
		// A width that is not strictly smaller than the requested one gives back the whole
		// requested size, so the label never grows beyond its given bounds.
		if (textSize.width < maximumSize.width)
		{
			return textSize;
		}
		else
		{
			return maximumSize;
		}		
	}
	
	protected Point getTextLocation()
	{
		Insets currentInsets = getInsets();
		// text seems elevated one pixel on the calculated position.
		return new Point(currentInsets.left + 1, currentInsets.top - 1);
	}
	
	@Override
	public void setBounds(Rectangle rect)
	{
		// Every bounds change goes through getTextDimension, so a caller cannot make this label
		// wider than its text needs.
		Dimension size = getTextDimension(rect.getSize());
		Rectangle newBounds = new Rectangle(rect.getLocation(), size);
		super.setBounds(newBounds);
	}

	public void showFeedback()
	{
		setOpaque(true);
	}
	
	public void eraseFeedback()
	{
		setOpaque(false);
	}
	
	public boolean isShowingFeedback()
	{
		return isOpaque();
	}
}
