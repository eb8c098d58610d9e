/*
 * Reads an arc given as a bounding rectangle plus start and end points, turns both points into
 * angles with angleOf, and keeps a positive sweep for describe().
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

class ArcAnglesRecord extends EmfRecordReader
{
	Rectangle bounds;
	double startAngle;
	double sweepAngle;

	boolean parse(Metafile metafile)
	{            
		try {
			// Read the record content
			bounds = readRect(true);
			Point start = readPoint();
			startAngle = angleOf(bounds, start);
			Point end = readPoint();
			double endAngle = angleOf(bounds, end);

			// Keeps the sweep in (0, 360]: start 300 and end 30 give end 390 and sweep 90; equal
			// angles give a full 360.
			if (endAngle<=startAngle)
				endAngle += 360.0;

			this.sweepAngle = endAngle - startAngle;
		}
		catch (IOException e) {
			return false;
		}
	
		return true;
	}

	public String describe()
	{
		StringBuffer s = new StringBuffer();
		s.append(bounds).append(", ");
		s.append(startAngle).append(", ");	
		s.append(sweepAngle);
		return s.toString();
	}

}
