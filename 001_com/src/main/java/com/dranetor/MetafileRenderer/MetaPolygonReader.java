package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

class MetaPolygonReader extends PolyShapeRecord
{
   Polygon readPolygon(int count) throws IOException {
      return this.readPolygonPoints(count, true);
   }
}
