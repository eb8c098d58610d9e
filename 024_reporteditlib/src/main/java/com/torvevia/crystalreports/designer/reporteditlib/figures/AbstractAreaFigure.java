/*
 * Lays out a report area's name labels, up to two of them, on the pixel layer. Index 0 of the
 * label, twip-height and footer-flag arrays is the primary area and index 1 the secondary. Each
 * setBounds call places every existing label inside a header band that is the area's pixel height,
 * capped at AreaHelper.pixelHeaderHeight. The band sits at the top for a header and at the bottom
 * for a footer, and a label that does not fit is hidden. setSelected recolours every non-null
 * label and repaints.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.designer.reporteditlib.parts.AreaHelper;
import com.torvevia.crystalreports.designer.reportviewlib.figures.SimpleLayoutLayeredFigure;
import com.torvevia.crystalreports.swtutilities.draw2d.selectable.ISelectableFigure;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

public abstract class AbstractAreaFigure extends SimpleLayoutLayeredFigure implements ISelectableFigure
{
	private final static Color LABEL_NORMAL = ColorConstants.black;

	private final static Color LABEL_SELECTED = ColorConstants.white;

	private final static Dimension EMPTY = new Dimension(0, 0);

	/**
	 * Draw as selected.
	 */
	private boolean selected;

	/**
	 * Only slot 0 is filled here; slot 1 stays null unless a subclass sets it, and every loop over
	 * this array skips nulls.
	 */
	Label[] nameLabels = new Label[2];
	
	/**
	 * How high is the area in twips.
	 */
	private int[] twipHeight = new int[2];

	/**
	 * Is the figure a group footer or group header.
	 */
	private final boolean[] isFooter = new boolean[] {false, true};


	/**
	 * Constructs the area figure.
	 * @param name Name of this area, will be displayed on the left edge.  
	 */
	AbstractAreaFigure(String name, boolean isFooter )
	{
		getPixelLayer().setPreferredSize(EMPTY);

		nameLabels[0] = new Label(name);
		getPixelLayer().add(nameLabels[0]);
		
		this.isFooter[0] = isFooter ;
	}

	boolean isFooter(boolean primary)
	{
		return this.isFooter[primary ? 0 : 1];
	}

	public boolean isSelected()
	{
		return ( this.selected );
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;

		Color labelColor = this.selected ? LABEL_SELECTED : LABEL_NORMAL;
		for (int i=0; i<this.nameLabels.length; i++)
		{
			if (this.nameLabels[i] != null)
			{
				this.nameLabels[i].setForegroundColor(labelColor);
			}
		}

		repaint();
	}
	

	/**
	 * Gets the area height.
	 * @return the height in twips.
	 */
	public int getTwipHeight(boolean primary) 
	{
		return this.twipHeight[primary ? 0 : 1];
	}


	/**
	 * Sets the area height.
	 * @param newHeight The height in twips.
	 */
	public void setTwipHeight(int newHeight, boolean primary) 
	{
		int index = primary ? 0 : 1;
		this.twipHeight[index] = newHeight;
 	}

	private Label getNameLabel(boolean primary)
	{
		int index = primary ? 0 : 1;
		return this.nameLabels[index];
	}
	
	private void updateLabelPositions() 
	{
		final boolean[] boolIter = new boolean[] {true,false};

		for(int i=0;i<boolIter.length;i++)
		{
			Label nameLabel = getNameLabel(boolIter[i]);
			if ( null == nameLabel)
			{
				continue;
			}
			int yPos = 0;
			// The band is as tall as the area in pixels but no taller than the shared header
			// height. For example, a 20-pixel band and a 14-pixel label give nameLabelY = yPos +
			// 3.
			int headerSpace = Math.min( Unit.realToPixels(getTwipHeight(boolIter[i])), AreaHelper.pixelHeaderHeight );

			// i==0 matches boolIter[i], so this reads the same slot as the twip height above.
			if (isFooter(i==0))
			{
				// For a footer the band hugs the bottom edge of the figure.
				yPos = getPixelSize().height - headerSpace;
			}

			// The label is sized to its preferred size first, so the height read next is the real
			// text height.
			nameLabel.setSize(nameLabel.getPreferredSize());


			int nameLabelHeight = nameLabel.getSize().height;

			int nameLabelY = yPos + ( headerSpace - nameLabelHeight )/ 2;

			// if text won't fit in the header panel, hide it
			nameLabel.setVisible(  nameLabelHeight <= headerSpace );

			// The x offset is the subclass indent plus a fixed 14 pixels; it is 14 here because
			// getLabelIndent returns 0.
			nameLabel.setLocation( new Point(getLabelIndent() + 14 , nameLabelY));
		}
	}


	/*
	 * @see org.eclipse.draw2d.Figure#setBounds(org.eclipse.draw2d.geometry.Rectangle)
	 */
	public void setBounds(Rectangle rect)
	{
		// Bounds must be updated first, because label placement reads getPixelSize().
		super.setBounds(rect);
		updateLabelPositions();
	}
	
	/**
	 * Subclasses override this to shift the name labels right.
	 */
	int getLabelIndent()
	{
		return 0;
	}

	
	public Dimension getPixelSize() 
	{
		// Each dimension of a copy is converted through Unit.realToPixels, so the figure's own
		// size is left unchanged.
		Dimension d = super.getSize().getCopy();

		d.height = Unit.realToPixels(d.height);
		d.width = Unit.realToPixels(d.width);
		return d;
	}
}
