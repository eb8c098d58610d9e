/*
 * Parses one polygon whose point encoding the subclass supplies and, when executed, fills it and
 * then outlines it, so the outline is drawn over the fill.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

/**
 * Base class for polygon records.
 */
abstract class PolygonRecord extends EmfRecord
{
    private Polygon polygon;

    boolean parseRecord(Metafile metafile)
    {
        // Layout after the header: a point count followed by the points.
        try
        {
            // The bounding rectangle is read only to move past it and is discarded.
            readRectangle32Flagged(true);
            int size = readInt32s();
            // A negative point count ends parsing with false.
            if (size < 0)
            {
                throw new IOException("Invalid point count: " + size);
            }
            polygon = readPolygon(size);
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    abstract Polygon readPolygon(int size) throws IOException;

    public boolean execute(MetafileGraphicsRenderer gfx, int recordNumber)
    {
        gfx.fillPolygon(polygon);
        gfx.drawPolyline(polygon, false);
        return true;
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        // Prints only the bounding box, not the individual points.
        s.append(polygon.getBounds());
        return s.toString();
    }
}
