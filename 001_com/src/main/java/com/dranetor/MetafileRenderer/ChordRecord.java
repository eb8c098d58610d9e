package com.dranetor.MetafileRenderer;

/** EMR_CHORD: an arc closed by its chord, filled with the brush and outlined with the pen. */
class ChordRecord extends ArcSegmentRecord
{
	public boolean execute(MetafileGraphicsRenderer mgr, int flags)
	{
		// Fill comes before the outline, so the pen edge lies over the brush.
		mgr.fillArcChord(bounds, startAngle, sweepAngle, true);
		mgr.drawArcChord(bounds, startAngle, sweepAngle, true, false);
		return true;
	}
}
