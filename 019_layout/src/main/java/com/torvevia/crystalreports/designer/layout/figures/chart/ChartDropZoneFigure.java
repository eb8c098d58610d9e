/*
 * Builds a chart drop zone: a bold header with the zone's display name stacked above a body whose
 * contents column receives field figures. Static factories choose the body's role labels for each
 * chart kind; the generic one has no label column. The selected flag switches the border.
 * getDragTargetFeedback builds a detached look-alike to show while something is dragged over the
 * zone.
 */
package com.torvevia.crystalreports.designer.layout.figures.chart;

import com.torvevia.crystalreports.designer.reporteditlib.figures.DragDropFigureHelper;
import com.torvevia.crystalreports.designer.reportviewlib.figures.IContentDelegateFigure;
import com.torvevia.crystalreports.designer.uibase.problemrendering.AbstractProblemEnabledFigure;
import com.torvevia.crystalreports.designer.uibase.resources.UIBaseResources;
import com.torvevia.crystalreports.swtutilities.draw2d.DesignerColorConstants;
import com.torvevia.crystalreports.swtutilities.draw2d.IFeedbackFigureProvider;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.CompoundBorder;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;

public final class ChartDropZoneFigure extends AbstractProblemEnabledFigure implements
	IChartContentFigure, IContentDelegateFigure, IFeedbackFigureProvider
{
	/**
	 * A 1-pixel margin outside a 1-pixel gray line, used whenever the zone is not selected.
	 */
	private static final Border UNSELECTED_BORDER = new CompoundBorder(new MarginBorder(1), new LineBorder(ChartColorConstants.dropzoneForeground, 1));

	private static final String[] BUBBLE_LABELS = new String[] {UIBaseResources.editor_chart_label_x, UIBaseResources.editor_chart_label_y, UIBaseResources.editor_chart_label_size};

	private static final String[] GANTT_LABELS = new String[] {UIBaseResources.editor_chart_label_start, UIBaseResources.editor_chart_label_end};

	private static final String[] HIGH_LOW_LABELS = new String[] {UIBaseResources.editor_chart_label_high, UIBaseResources.editor_chart_label_low};

	private static final String[] HIGH_LOW_OPEN_CLOSE_LABELS = new String[] {UIBaseResources.editor_chart_label_high, UIBaseResources.editor_chart_label_low, UIBaseResources.editor_chart_label_open, UIBaseResources.editor_chart_label_close};

	private static final String[] SCATTER_LABELS = new String[] {UIBaseResources.editor_chart_label_x, UIBaseResources.editor_chart_label_y};


	public static ChartDropZoneFigure createGenericDropZone(String displayName)
	{
		return new ChartDropZoneFigure(displayName, new ChartDropZoneBodyFigure(null));
	}

	public static ChartDropZoneFigure createBubbleDropZone(String displayName)
	{
		return new ChartDropZoneFigure(displayName, new ChartDropZoneBodyFigure(BUBBLE_LABELS));
	}

	public static ChartDropZoneFigure createGanttDropZone(String displayName)
	{
		return new ChartDropZoneFigure(displayName, new ChartDropZoneBodyFigure(GANTT_LABELS));
	}

	public static ChartDropZoneFigure createHighLowDropZone(String displayName)
	{
		return new ChartDropZoneFigure(displayName, new ChartDropZoneBodyFigure(HIGH_LOW_LABELS));
	}

	public static ChartDropZoneFigure createHighLowOpenCloseDropZone(String displayName)
	{
		return new ChartDropZoneFigure(displayName, new ChartDropZoneBodyFigure(HIGH_LOW_OPEN_CLOSE_LABELS));
	}

	public static ChartDropZoneFigure createScatterDropZone(String displayName)
	{
		return new ChartDropZoneFigure(displayName, new ChartDropZoneBodyFigure(SCATTER_LABELS));
	}

	private final ChartDropZoneBodyFigure body;

	private final ChartDropZoneHeaderFigure header;

	private boolean selected = false;

	/**
	 * Defaults to 0. The contents layout manager places children by the value getType returns, so
	 * it must be set through setType before layout.
	 */
	private int type = 0;


	private ChartDropZoneFigure(String displayName, ChartDropZoneBodyFigure body)
	{
		header = new ChartDropZoneHeaderFigure(displayName);
		this.body = body;
		add(header);
		add(body);

		ToolbarLayout layout = new ToolbarLayout();
		layout.setVertical(true);
		layout.setStretchMinorAxis(true);
		// Negative spacing makes the header and the body overlap by one pixel.
		layout.setSpacing(-1);
		setLayoutManager(layout);
		setOpaque(true);

		updateBorder();
	}

	/**
	 * Picks SELECTED_BORDER or the unselected border and repaints so the change shows at once.
	 */
	private void updateBorder()
	{
		if (selected)
		{
			setBorder(SELECTED_BORDER);
		}
		else
		{
			setBorder(UNSELECTED_BORDER);
		}

		repaint();
	}

	/**
	 * Field figures go into the body's contents column, not into this figure.
	 */
	public IFigure getContentFigure()
	{
		return body.getContentFigure();
	}

	public int getType()
	{
		return type;
	}

	public void setSelected(boolean selected)
	{
		// Returning early on an unchanged value skips a needless border reset and repaint.
		if (this.selected == selected)
		{
			return;
		}
		this.selected = selected;
		updateBorder();
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public IFigure getDragTargetFeedback()
	{
		// The feedback starts as a generic zone with the same header text. Its empty body is then
		// swapped for a feedback body that keeps this zone's labels and copies its field figures.
		ChartDropZoneFigure feedback = createGenericDropZone(header.getText());
		feedback.remove(feedback.body);
		feedback.add(body.getDragTargetFeedback());
		// The background comes from DragDropFigureHelper.simulateTransparency, given
		// GROUP_SELECT_2, this zone's background and 128.
		feedback.setBackgroundColor(DragDropFigureHelper.simulateTransparency(
			DesignerColorConstants.GROUP_SELECT_2, getBackgroundColor(), 128));
		// The bounds are translated to absolute coordinates, so the feedback carries this zone's
		// position in absolute terms.
		Rectangle rect = getBounds().getCopy();
		translateToAbsolute(rect);
		feedback.setBounds(rect);
		return feedback;
	}

	public IFigure getDragSourceFeedback()
	{
		assert false;
		return new Figure();
	}
}
