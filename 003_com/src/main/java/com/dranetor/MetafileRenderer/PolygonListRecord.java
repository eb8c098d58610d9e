/*
 * Reads a list of polygons whose point counts all come before the point data, then draws each
 * polygon in order when rendered. Subclasses supply readPolygon, which decides how each polygon's
 * points are read.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;
import java.util.Vector;

abstract class PolygonListRecord extends EmfRecord
{
    private Polygon[] polygons;

    /* Read the record from the metafile. Indicate a read error by returning
       <code>false</code>. */
    boolean parse(Metafile metafile)
    {
        try
        {
            setPolygonMode(true);
            int   polygonCount = readInt32s ();
            if (polygonCount < 0)
                return false;

            // Number of points -- we don't need it.
            readInt32s ();

            // All counts are collected before any polygon is read, matching their order in the
            // stream. For example, polygon count 2, total 7, then counts 3 and 4 yield a 3-point
            // polygon and a 4-point polygon.
            Vector pointCounts = new Vector();
            for (int i = 0; i < polygonCount; i++)
            {
                int pointCount = readInt32s ();
                // A negative count fails the whole record before polygons is assigned, so the
                // field keeps its earlier value.
                if (pointCount < 0)
                    return false;
                pointCounts.addElement(Integer.valueOf(pointCount));
            }

            polygons = new Polygon[polygonCount];
            for (int i = 0; i < polygons.length; i++)
                polygons[i] = readPolygon (((Integer)pointCounts.elementAt(i)).intValue());

            return true;
        }
        catch (IOException exception)
        {
            return false;
        }
    }

    abstract Polygon readPolygon (int pointCount) throws IOException;

    /* Draw each of the polygons. */
    public boolean render(RenderContext context, int recordIndex)
    {
        // This needs a successful parse, since polygons stays null until one succeeds.
        for (int i = 0; i < polygons.length; i++)
        {
            context.drawPolygon(polygons[i], false, false);
        }
        return true;
    }

    /* Return a description of the record specific state. */
    public String describe()
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < polygons.length; i++)
        {
            if (i > 0)
                buffer.append (", ");
            buffer.append (polygons[i].getBounds ());
        }
        return buffer.toString ();
    }
}
