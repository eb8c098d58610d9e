/*
 * Reads an angle-arc record (a centre point, a radius, a start angle and a sweep) into a square
 * bounding box and normalised angles, then draws it as an arc.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

class AngleArcRecord extends ArcToRecord
{
	boolean parse(Metafile metafile)
	{            
		try {
			// Read the record content
			Point centre = readPoint();
			int radius = readInt32();
			
			// The bounds are the square around the circle: centre (10,10) with radius 5 gives
			// (5,5,10,10).
			bounds = new Rectangle(centre.x-radius, centre.y-radius, 2*radius, 2*radius);

			// Java's % keeps the sign, so -90 stays -90 and then becomes 270.
			startAngle = this.readFloat() % 360.0f;
			if (startAngle<0)
				startAngle += 360.0f;
			sweepAngle = this.readFloat();
			// Clamped to ±360 while keeping its sign, so the direction survives.
			if (sweepAngle>360.0)
				sweepAngle = 360.0f;
			else if (sweepAngle<-360.0)
				sweepAngle = -360.0f;
		}
		catch (IOException e) {
			return false;
		}
	
		return true;
	}

	public boolean draw(RenderTarget renderer, int verbosity) { 
		renderer.drawArc(bounds, startAngle, sweepAngle, false, true);
		return true; 
	}

}
