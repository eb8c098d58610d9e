/*
 * Parses a center, radius and two angles into inherited arc fields and draws them as an open arc.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

class AngleArcRecord extends ArcToRecord
{
	boolean parseRecord(Metafile meta)
	{
		try
		{
			Point center = readPoint32();
            int radius = readInt32s();
            // A center of (100,50) with radius 10 gives a box at (90,40) with width and height 20.
            bounds = new Rectangle(center.x - radius
                            , center.y - radius
                            , 2 * radius
                            , 2 * radius
                            );
            // Java's % keeps the dividend's sign, so -30 stays -30 and the next step turns it into
            // 330.
            startAngle = readFloat() % 360.0F;
            if (startAngle < 0)
            	startAngle += 360F;
            sweepAngle = readFloat();
            // Sweep is limited to one full turn either way.
            if (sweepAngle > 360D)
        		sweepAngle = 360D;
            else if (sweepAngle < -360D)
                	sweepAngle = -360D;
			return true;
		} catch (IOException e)
		{
			return false;
		}
	}

	public boolean execute(MetafileGraphicsRenderer mgr, int flags)
	{
		mgr.drawArcOpen(bounds, startAngle, sweepAngle, false, true);
		return true;
	}
}
