/*
 * Parses an ellipse box and two points into a start angle and a positive sweep, which describe
 * prints.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Parent class for EMF arc records, specifying an ellipse and two end
 * angles.
 */

class ArcSegmentRecord extends EmfRecord
{
	Rectangle bounds;
	double startAngle;
	double sweepAngle;
	
	boolean parseRecord(Metafile mf)
	{
		try
		{
			bounds = readRectangle32Flagged(true);
			Point start = readPoint32();
			startAngle = angleOf(bounds, start);
			Point end = readPoint32();
			double endAngle = angleOf(bounds, end);
			// Adding a turn keeps the sweep positive: start 300 and end 30 give 90, and equal
			// angles give a full 360.
			if (endAngle <= startAngle) endAngle += 360;
			sweepAngle = (endAngle - startAngle);
			return true;
		} catch (IOException e)
		{
			// A read failure reports the record as unparsed.
			return false;
		}
	}

	public String describe()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(bounds).append(", ");
		sb.append(startAngle).append(", ");
		sb.append(sweepAngle);
		return sb.toString();
	}
}
