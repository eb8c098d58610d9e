package com.dranetor.MetafileRenderer;

/** EMR_ARCTO: a line from the current position to the arc start, then the arc. */
class ArcToRecord extends ArcSegmentRecord
{
	public boolean execute(MetafileGraphicsRenderer mgr, int flags)
	{
		// Differs from EMR_ARC only in the last flag, which adds the lead-in line.
		mgr.drawArcOpen(bounds, startAngle, sweepAngle, true, true);
		return true;
	}
}
