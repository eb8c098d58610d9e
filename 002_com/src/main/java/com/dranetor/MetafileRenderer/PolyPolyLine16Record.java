/*
 * Supplies readPolygon, which passes the point count to readPolygonPoints with false.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

class PolyPolyLine16Record extends PolygonRecordBase
{
	Polygon readPolygon(int nPoints) 
		throws IOException
	{
		return readPolygonPoints(nPoints, false); 
	}
}
