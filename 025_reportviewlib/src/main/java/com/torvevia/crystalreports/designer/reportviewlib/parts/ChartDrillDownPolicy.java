package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedChartElement;
import com.torvevia.crystalreports.designer.core.elements.formatted.FullXGroupPath;
import com.torvevia.crystalreports.designer.uibase.resources.UICursors;
import com.torvevia.crystalreports.gefutilities.editpolicies.RequestEditPolicy;
import com.dranetor.reports.common.VisualizationRegion;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.Request;
import org.eclipse.gef.editpolicies.GraphicalEditPolicy;
import org.eclipse.gef.requests.LocationRequest;
import org.eclipse.swt.graphics.Cursor;

/**
 * Chart drill down: the drilling cursor shows over the chart's drillable regions, and a request at
 * a point of such a region drills to the group the region stands for.
 */
public class ChartDrillDownPolicy extends GraphicalEditPolicy implements RequestEditPolicy
{
	private final FormattedChartElement chart;

	public ChartDrillDownPolicy(FormattedChartElement chart)
	{
		this.chart = chart;
	}

	protected final FormattedChartElement getChart()
	{
		return chart;
	}

	public void performRequest(Request request)
	{
		// A request outside every drillable region does nothing.
		final FullXGroupPath target = getTargetAt(request);
		if (target != null)
		{
			chart.getDocument().getFormattedDocumentModeller().drillTo(target);
		}
	}

	@Override
	public void showTargetFeedback(Request request)
	{
		getHostFigure().setCursor(getCursor(request));
	}

	@Override
	public void eraseTargetFeedback(Request request)
	{
		// A null cursor gives back the figure's default cursor.
		getHostFigure().setCursor(null);
	}

	protected Cursor getCursor(Request request)
	{
		// The region under the location is looked up again on each feedback call.
		return getTargetAt(request) != null ? UICursors.DRILLING : null;
	}

	/**
	 * @return the drill target of the region under the request's location, or null.
	 */
	protected final FullXGroupPath getTargetAt(Request request)
	{
		if (!(request instanceof LocationRequest) || ((LocationRequest) request).getLocation() == null)
		{
			return null;
		}
		// the regions are in the chart's own coordinates
		final Point p = ((LocationRequest) request).getLocation().getCopy();
		// The location is in viewer coordinates; after translating, the bounds' origin is
		// subtracted. For example, a point at 130,90 in a figure at 100,50 is 30,40 on the chart.
		getHostFigure().translateToRelative(p);
		final Rectangle bounds = getHostFigure().getBounds();
		final double x = p.x - bounds.x;
		final double y = p.y - bounds.y;
		// The first region containing the point wins, so the order of the regions decides
		// overlaps; regions without a shape are skipped.
		for (VisualizationRegion region : chart.getDrillableRegions())
		{
			if (region.getShape() != null && region.getShape().contains(x, y))
			{
				// A region with no entry in the targets map yields null, as if nothing were there.
				return chart.getDrillableTargets().get(region);
			}
		}
		return null;
	}
}
