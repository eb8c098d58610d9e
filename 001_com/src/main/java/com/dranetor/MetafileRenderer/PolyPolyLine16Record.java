/*
 * Overrides readPolygon so each polyline's count points are read through readPolygon16.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

/** Sequence of 16-bit polylines. */

class PolyPolyLine16Record extends PolygonListRecord
{
	Polygon readPolygon(int count)
		throws IOException
	{
		return readPolygon16(count, false);
	}
}
