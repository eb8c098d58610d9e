/*
 * Parses several polygons whose vertex counts are listed up front, then draws each as an outline
 * through drawPolyline with false, without filling any of them. Parsing takes two passes: first
 * every per-polygon count is read, then the subclass's readPolygon reads each polygon's points in
 * order.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;
import java.util.Vector;

/**
 * Base class for polygon list records.
 */
abstract class PolygonListRecord extends EmfRecord
{
    private Polygon[] polygons;

    boolean parseRecord(Metafile metafile)
    {
        // Layout after the header: number of polygons, total vertex count,
        // vertex count of each polygon, then the points of all polygons.
        try
        {
            // The bounding rectangle is read only to move past it and is discarded.
            readRectangle32Flagged(true);

            int i;
            int count = readInt32s();
            if (count < 0)
            {
                throw new IOException("Invalid polygon count: " + count);
            }
            Vector sizes = new Vector();
            // The total vertex count is read only to skip it; it is not checked against the sum of
            // the per-polygon counts.
            readInt32s(); // totalVertices
            for (i = 0; i < count; i++)
            {
                int size = readInt32s(); // verticesPerPolygon
                // A negative vertex count ends parsing with false.
                if (size < 0)
                {
                    throw new IOException("Invalid vertex count: " + size);
                }
                sizes.addElement(Integer.valueOf(size));
            }
            // For example, a count of 2 with sizes 3 and 4 reads three points into read[0], then
            // four into read[1].
            Polygon[] read = new Polygon[sizes.size()];
            for (i = 0; i < read.length; i++)
            {
                read[i] = readPolygon(((Integer)sizes.elementAt(i)).intValue());
            }
            // The field is set only after every polygon is read, so a failure partway through does
            // not leave a partial array here.
            polygons = read;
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
        for (int i = 0; i < polygons.length; i++)
        {
            gfx.drawPolyline(polygons[i], false);
        }
        return true;
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < polygons.length; i++)
        {
            if (i > 0)
            {
                s.append(", ");
            }
            s.append(polygons[i].getBounds());
        }
        return s.toString();
    }
}
