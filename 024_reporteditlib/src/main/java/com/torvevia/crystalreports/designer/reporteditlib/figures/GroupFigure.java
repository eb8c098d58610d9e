/*
 * Draws a group area with header and footer parts: two name labels, two grouping-field labels and
 * two grippers on the pixel layer. Index 0 is the header and index 1 the footer, because the base
 * flags are false and true. A content figure on the twip layer is returned as the content pane.
 * Each bounds change repositions the base name labels, then the grouping labels, then the
 * grippers. Painting goes through renderGroup with both twip heights.
 */
package com.torvevia.crystalreports.designer.reporteditlib.figures;

import com.torvevia.crystalreports.designer.core.util.Unit;
import com.torvevia.crystalreports.designer.reporteditlib.parts.AreaHelper;
import com.torvevia.crystalreports.designer.reportviewlib.figures.IContentDelegateFigure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class GroupFigure extends AbstractAreaFigure implements IContentDelegateFigure
{
	private GripperFigure[] grippers = new GripperFigure[2];
	private GroupingFieldLabel[] groupLabels = new GroupingFieldLabel[2];
	private IFigure contentPane = new GroupContentFigure();
	
	public final static int gripperX = 4;
	public final static int gripperY = 1;

	/**
	 * Creates a GroupFigure instance.
	 * @param name Name displayed on the group area
	 */
	public GroupFigure( String name)
	{
		// Passing false keeps slot 0 a header; slot 1 is always a footer.
		super(name,false);
		getTwipLayer().add(contentPane);
		IFigure pixelLayer = getPixelLayer();
		
		for(int i=0;i<2;i++)
		{
			groupLabels[i] = new GroupingFieldLabel();
			pixelLayer.add(groupLabels[i]);

			grippers[i] = new GripperFigure();
			pixelLayer.add(grippers[i]);
		}
		
		// The base constructor only creates the header name label, so the footer one is added
		// here.
		nameLabels[1] = new Label(name);
		pixelLayer.add(nameLabels[1]);
	}

	public IFigure getContentFigure()
	{
		return contentPane;
	}

	/**
	 * Updates the field name displayed on the group area.
	 * @param name
	 */
	public void setFieldName(String name) 
	{
		// Both header and footer show the same field name.
		for(int i=0;i<groupLabels.length;i++)
		{
			groupLabels[i].setText( name);
		}
	}

	/*
	 * @see org.eclipse.draw2d.Figure#setBounds(org.eclipse.draw2d.geometry.Rectangle)
	 */
	public void setBounds(Rectangle rect)
	{
		// The base call positions the name labels and updates the size that the two methods below
		// read.
		super.setBounds(rect);
		updateLabelPositions();
		updateGripperPositions();
	}

	/**
	 * yPos is the header band's pixel bottom and yPos + hPos is the footer band's pixel top. Each
	 * grouping label is shown only if it fits inside its band. For example, height 200, a 60-pixel
	 * header, a 40-pixel footer, header height 20 and a label 14 high put the header label at 20
	 * to 34 and the footer label at 166 against a band top of 160, so both are shown.
	 */
	private void updateLabelPositions()
	{
		// clip at the redraw line...
		int yPos = Unit.realToPixels( getTwipHeight(true) );
		
		int hPos = getPixelSize().height - yPos - Unit.realToPixels( getTwipHeight(false) );

		Dimension labelSize = groupLabels[0].getPreferredSize();
		
		Point labelLocation = new Point(GripperFigure.WIDTH, AreaHelper.pixelHeaderHeight);
		Rectangle headerLabelBounds = new Rectangle(labelLocation, labelSize);
		
		labelLocation.y = getPixelSize().height - AreaHelper.pixelHeaderHeight - labelSize.height;
		Rectangle footerLabelBounds = new Rectangle(labelLocation, labelSize );

		if ( (yPos) < (headerLabelBounds.y + headerLabelBounds.height))
		{
			groupLabels[0].setVisible(false);
		}
		else
		{
			groupLabels[0].setVisible(true);
			groupLabels[0].setBounds(headerLabelBounds);
		}
		
		if ( ( yPos + hPos) > footerLabelBounds.y )
		{
			groupLabels[1].setVisible(false);
		}
		else
		{
			groupLabels[1].setVisible(true);
			groupLabels[1].setBounds(footerLabelBounds);
		}
		
	}

	/**
	 * Each gripper is shown only when its band's twip height is at least 300. The footer gripper
	 * moves down by the pixel height minus the header height.
	 */
	private void updateGripperPositions()
	{
		final boolean[] boolIter = new boolean[] {true,false};
		
		for(int i=0;i<boolIter.length;i++)
		{
			boolean curBool = boolIter[i];
			getGripperFigure(curBool).setVisible(getTwipHeight(curBool) >= 300);
			
			if ( getGripperFigure(curBool).isVisible())
			{
				Rectangle newBounds = new Rectangle( gripperX,gripperY,GripperFigure.WIDTH,AreaHelper.pixelHeaderHeight);
				if (!curBool)
				{
					newBounds.y += getPixelSize().height - AreaHelper.pixelHeaderHeight;
				}
				getGripperFigure(curBool).setBounds(newBounds);
			}
	
		}
	}

	/**
	 * Name labels start after the gripper, at 4 + 14 = 18 pixels.
	 */
	final int getLabelIndent() 
	{
		return GripperFigure.WIDTH;
	}

	/*
	 * Non-layered so the field will have a position relative to the group/section
	 */
	private class GroupContentFigure extends Figure
	{

		public GroupContentFigure()
		{
			setLayoutManager(new StackLayout());
		}

		/*
		 * @see org.eclipse.draw2d.IFigure#useLocalCoordinates()
		 */
		protected boolean useLocalCoordinates()
		{
			return true;
		}
	}


	/**
	 * true returns the header label and false the footer label.
	 */
	public GroupingFieldLabel getGroupingLabel(boolean primary)
	{
		int index = primary ? 0 : 1;
		return this.groupLabels[index];
	}

	private GripperFigure getGripperFigure(boolean primary)
	{
		int index = primary ? 0 : 1;
		return this.grippers[index];
	}
	

	protected void paintFigure(Graphics graphics)
	{
		// Raw twip heights are passed on, and renderGroup caps each one at 300.
		AreaFigureHelper.renderGroup(graphics, getBounds(), isSelected(), getTwipHeight(true), getTwipHeight(false));
	}


}
