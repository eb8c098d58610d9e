package com.dranetor.MetafileRenderer;

/** EMR_ARC: an open elliptic arc; the current position is not used. */
class ArcRecord extends ArcSegmentRecord
{
	public boolean execute(MetafileGraphicsRenderer mgr, int flags)
	{
		// The last flag is false, so no line from the current position is drawn.
		mgr.drawArcOpen(bounds, startAngle, sweepAngle, true, false);
		return true;
	}
}
