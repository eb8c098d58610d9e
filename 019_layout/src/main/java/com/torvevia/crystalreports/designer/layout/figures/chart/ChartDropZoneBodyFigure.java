/*
 * Builds the body of a chart drop zone as a horizontal row of up to two vertical columns: an
 * optional column of role labels and a contents column that holds field figures. Both columns use
 * the same centered, stretched flow layout with no spacing. getDragTargetFeedback rebuilds a
 * matching body with the same labels and copies of the current field figures.
 */
package com.torvevia.crystalreports.designer.layout.figures.chart;

import com.torvevia.crystalreports.swtutilities.draw2d.IFeedbackFigureProvider;

import java.util.Iterator;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

final class ChartDropZoneBodyFigure extends Figure implements
	IFeedbackFigureProvider
{

	/**
	 * Pads a column by 1 pixel at the sides and 3 at top and bottom. When drawBorder is set, it
	 * also draws a vertical line down the figure's left edge, separating the contents column from
	 * the label column.
	 */
	private static final class ContentBorder extends MarginBorder
	{
		private static final int sideMargin = 1;

		private static final int topBottomMargin = 3;

		private final boolean drawBorder;


		public ContentBorder(boolean drawBorder)
		{
			super(sideMargin, topBottomMargin, sideMargin, topBottomMargin);
			this.drawBorder = drawBorder;
		}


		public void paint(IFigure fig, Graphics graphics, Insets ins)
		{
			if (!drawBorder)
				return;
			Rectangle rec = fig.getBounds().getCopy();
			graphics.setForegroundColor(ChartColorConstants.dropzoneForeground);
			graphics.drawLine(rec.x, rec.y, rec.x, rec.bottom());
		}
	}

	/**
	 * Minimum preferred height, in pixels, of each role label.
	 */
	private static final int iconHeight = 16;

	// convenience method
	private static LayoutManager createChildLayoutManager()
	{
		FlowLayout layout = new FlowLayout(false);
		layout.setMinorAlignment(FlowLayout.ALIGN_CENTER);
		layout.setStretchMinorAxis(true);
		layout.setMinorSpacing(0);
		return layout;
	}

	private final IFigure contents;

	private final IFigure label;
	
	private String[] labels;


	public ChartDropZoneBodyFigure(String[] labels)
	{
		this.labels = labels;
		
		if (labels != null)
		{
			label = new Figure();
			for (int i = 0; i < labels.length; i++)
			{
				String str = labels[i];
				Label labelFigure = new Label(str)
				{
					public Dimension getPreferredSize(int wHint, int hHint)
					{
						Dimension size = super.getPreferredSize(wHint, hHint);
						if (size.height < iconHeight)
							size.height = iconHeight;
						return size;
					}
				};
				labelFigure.setFont(ChartFieldFigure.font);
				labelFigure.setLabelAlignment(PositionConstants.RIGHT);
				labelFigure.setTextPlacement(PositionConstants.NORTH);
				label.add(labelFigure);				
			}
			label.setLayoutManager(createChildLayoutManager());
			// The label column gets the padding but no line.
			label.setBorder(new ContentBorder(false));
			add(label);		
		}
		else
		{
			label = null;
		}

		contents = new Figure();
		add(contents);
		contents.setLayoutManager(createChildLayoutManager());
		// The left line is drawn only when a label column sits to the left of the contents.
		contents.setBorder(new ContentBorder(label != null));

		FlowLayout layout = new FlowLayout(true);
		layout.setStretchMinorAxis(true);
		setLayoutManager(layout);
	}

	public IFigure getContentFigure()
	{
		return contents;
	}


	public IFigure getDragTargetFeedback()
	{
		ChartDropZoneBodyFigure feedbackBody = new ChartDropZoneBodyFigure(labels);
		// Each contents child must be a ChartFieldFigure, and each copy is added directly to the
		// new body's contents column.
		Iterator it = contents.getChildren().iterator();
		while (it.hasNext())
		{
			Object child = it.next();
			assert child instanceof ChartFieldFigure;
			feedbackBody.contents.add(new ChartFieldFigure((ChartFieldFigure) child));
		}
		return feedbackBody;
	}

	public IFigure getDragSourceFeedback()
	{
		assert false;
		return new Figure();
	}
}
