package com.torvevia.crystalreports.designer.reportviewlib.parts;

import com.torvevia.crystalreports.designer.core.elements.formatted.FormattedChartElement;

import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Cursor;

/**
 * A chart with a hyperlink: hyperlink requests open the link, other requests drill down.
 */
public class ChartDrilldownHyperlinkPolicy extends ChartDrillDownPolicy
{
	private final HyperlinkPolicy hyperlink;

	public ChartDrilldownHyperlinkPolicy(FormattedChartElement chart, String hyperlinkText)
	{
		super(chart);
		hyperlink = new HyperlinkPolicy(hyperlinkText);
	}

	@Override
	public void performRequest(Request request)
	{
		// Only hyperlink-typed requests go to the link; every other type drills.
		if (EditPolicyStrategy.HYPERLINK_ROLE.equals(request.getType()))
		{
			hyperlink.performRequest(request);
		}
		else
		{
			super.performRequest(request);
		}
	}

	/**
	 * The hyperlink's hand cursor while its modifier is held, else the drilling cursor.
	 */
	@Override
	protected Cursor getCursor(Request request)
	{
		// A cursor stored in the request's extended data under the Cursor class overrides both of
		// the others.
		final Cursor cursor = (Cursor) request.getExtendedData().get(Cursor.class);
		if (cursor != null)
		{
			return cursor;
		}
		final Cursor hyperlinkCursor = hyperlink.getCursor(request);
		// The hyperlink cursor wins over the drilling cursor when both apply.
		return hyperlinkCursor != null ? hyperlinkCursor : super.getCursor(request);
	}
}
