package com.dranetor.MetafileRenderer;

/** EMR_PIE: a pie wedge, filled with the brush and outlined with the pen. */
class PieRecord extends ArcSegmentRecord
{
	/**
	 * Fill first, so the outline is drawn over the filled wedge.
	 */
	public boolean execute(MetafileGraphicsRenderer mgr, int flags)
	{
		mgr.fillArcPie(bounds, startAngle, sweepAngle, true);
		mgr.drawArcPie(bounds, startAngle, sweepAngle, true, false);
		return true;
	}
}
