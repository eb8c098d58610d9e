package com.torvevia.crystalreports.designer.formatting.parts;

import com.torvevia.crystalreports.designer.core.elements.BorderLineStyle;
import com.torvevia.crystalreports.designer.core.elements.BorderModel;
import com.torvevia.crystalreports.designer.core.elements.ITextPropertyManager;
import com.torvevia.crystalreports.designer.core.filter.Assignments;
import com.torvevia.crystalreports.designer.core.filter.FormattingStatement;
import com.torvevia.crystalreports.designer.core.property.IPropertyValue;
import com.torvevia.crystalreports.designer.core.property.PropertyIdentifier;
import com.torvevia.crystalreports.designer.filter.figures.TableCellFigure;
import com.torvevia.crystalreports.designer.filter.parts.AbstractFilterPart;
import com.torvevia.crystalreports.designer.uibase.borders.PixelReportObjectBorder;
import com.torvevia.crystalreports.gefutilities.editpolicies.ShowSelectionPolicy;
import com.torvevia.crystalreports.rcputilities.swt.SWTColorRegistry;
import com.torvevia.crystalreports.rcputilities.swt.SWTFontRegistry;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.RoundedRectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

/**
 * Edit part that previews one statement's assignments as a sample label whose colours, font style
 * and border follow the assigned properties.
 */
public class SamplePart extends AbstractFilterPart
{
	private Label sampleLabel;

	protected IFigure createFigure()
	{
		// The label sits inside a white rounded rectangle with a 5 pixel margin, so the sample is
		// drawn on a plain background inside the table cell.
		IFigure fig = new TableCellFigure();
		RoundedRectangle roundRectangle = new RoundedRectangle();
		roundRectangle.setForegroundColor(ColorConstants.white);
		roundRectangle.setBackgroundColor(ColorConstants.white);
		roundRectangle.setBorder(new MarginBorder(5));
		roundRectangle.setLayoutManager(new FlowLayout());
		fig.add(roundRectangle);

		// layout
		sampleLabel = new Label("abc123");
		sampleLabel.setOpaque(true);
		sampleLabel.setLabelAlignment(16793600);
		// updateBorder casts this border back to PixelReportObjectBorder, so the label must keep
		// this border type.
		sampleLabel.setBorder(new PixelReportObjectBorder());
		roundRectangle.add(sampleLabel);
		return fig;
	}

	protected void createEditPolicies()
	{
		super.createEditPolicies();
		// Selecting the sample also selects the edit part registered for the statement that owns
		// these assignments.
		installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new ShowSelectionPolicy()
			{
				protected void setSelected(boolean selected)
				{
					if (selected)
					{
						// if the sample has been selected, then this should also cause the statement to get selected
						FormattingStatement statement = ((Assignments) SamplePart.this.getModel()).getFormattingStatement();
						// The registry lookup can return null if the statement has no edit part in
						// this viewer.
						getHost().getViewer().select((EditPart) (getHost().getViewer().getEditPartRegistry().get(statement)));
					}
				}
			});
	}

	/**
	 * Colours fall back to black text on a white background when the assignments do not set them;
	 * border and font are rebuilt on every refresh.
	 */
	protected void refreshVisuals()
	{
		super.refreshVisuals();

		// update the label to match the properties contained within this Statement's assignments
		sampleLabel.setForegroundColor(getColourFromProperty(PropertyIdentifier.fontColor, ColorConstants.black));
		sampleLabel.setBackgroundColor(getColourFromProperty(PropertyIdentifier.backgroundColor, ColorConstants.white));
		updateFontStyle();
		updateBorder();

		// Revalidate because a font or border change can alter the label's preferred size.
		sampleLabel.revalidate();
	}

	/**
	 * @param propId  the id of the property that we want to retrieve the colour for
	 * @param defaultColor  the color to return in the case where the given 
	 * 							property is not in the assignments
	 * @return an swt Colour for the given property.  If the property is not 
	 * contained within the assignments, then the default one is returned.
	 */
	private Color getColourFromProperty(PropertyIdentifier propId, Color defaultColor)
	{
		Assignments assignments = (Assignments) getModel();
		if (assignments.containsKey(propId))
		{
			IPropertyValue value = assignments.get(propId);
			return propertyValueToColor(value);
		}
		return defaultColor;
	}

	/**
	 * updates the label's font style to match the one in the assignment
	 */
	private void updateFontStyle()
	{
		Assignments assignments = (Assignments) getModel();
		if (assignments.containsKey(PropertyIdentifier.fontStyle))
		{
			// This assumes the fontStyle value is a TextStyle; any style other than bold, italic
			// or boldItalic gives a normal font.
			ITextPropertyManager.TextStyle fontStyle = (ITextPropertyManager.TextStyle) assignments.get(PropertyIdentifier.fontStyle).getValue();
			switch (fontStyle)
			{
				case bold: {
					// The -1 argument is passed for the size while only the style changes; the
					// base is the figure's font, not the label's, so styles never stack.
					sampleLabel.setFont(SWTFontRegistry.getFont(getFigure().getFont(), -1, SWT.BOLD));
					break;
				}
				case italic: {
					sampleLabel.setFont(SWTFontRegistry.getFont(getFigure().getFont(), -1, SWT.ITALIC));
					break;
				}
				case boldItalic: {
					sampleLabel.setFont(SWTFontRegistry.getFont(getFigure().getFont(), -1, SWT.BOLD | SWT.ITALIC));
					break;
				}
				default:
					sampleLabel.setFont(SWTFontRegistry.getFont(getFigure().getFont(), -1, SWT.NORMAL));
					break;
			}
		}
		else
		{
			// no font style in assignments, then use the default style.
			sampleLabel.setFont(SWTFontRegistry.getFont(getFigure().getFont(), -1, SWT.NORMAL));
		}
	}

	/**
	 * create a new border for the label to match the properties within the assignments
	 */
	private void updateBorder()
	{
		PixelReportObjectBorder b = (PixelReportObjectBorder) sampleLabel.getBorder();
		// The existing border is updated in place rather than replaced.
		b.update(createBorder(), false);
	}

	private BorderModel createBorder()
	{
		Assignments assignments = (Assignments) getModel();
		java.awt.Color borderColor;
		//get the border color, if there is one defined, otherwise just default to black
		if (assignments.containsKey(PropertyIdentifier.borderColor))
		{
			borderColor = (java.awt.Color) assignments.get(PropertyIdentifier.borderColor).getValue();
		}
		else
		{
			// A packed RGB value of 0 is opaque black.
			borderColor = new java.awt.Color(0);
		}
		//get the linestyle for each of the edges
		BorderLineStyle top = getStyle(PropertyIdentifier.borderTop);
		BorderLineStyle bottom  = getStyle(PropertyIdentifier.borderBottom);
		BorderLineStyle left = getStyle(PropertyIdentifier.borderLeft);
		BorderLineStyle right = getStyle(PropertyIdentifier.borderRight);

		// The argument order is top, left, bottom, right for the breadths but top, left, right,
		// bottom for the styles; keep each edge in its own slot.
		return new BorderModel(
			top.getBreadth(),
			left.getBreadth(),
			bottom.getBreadth(),
			right.getBreadth(),
			top,
			left,
			right,
			bottom,
			false,
			borderColor);
	}

	/**
	 * @param borderPropId the id of the border style to be returned
	 * @return the line style specified by the property id, if no style found,
	 * no line is returned
	 */
	private BorderLineStyle getStyle(PropertyIdentifier borderPropId)
	{
		Assignments assignments = (Assignments) getModel();
		if (assignments.containsKey(borderPropId))
		{
			// The value stored for a border property is taken to be a BorderLineStyle; an absent
			// edge falls back to noLine.
			return (BorderLineStyle) assignments.get(borderPropId).getValue();
		}
		//no border
		return BorderLineStyle.noLine;
	}

	private Color propertyValueToColor(IPropertyValue value)
	{
		// Colour values are stored as AWT colours and converted to SWT colours through the
		// registry.
		return SWTColorRegistry.getColor((java.awt.Color) value.getValue());
	}
}
