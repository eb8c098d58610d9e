package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;
import java.util.Vector;

/**
 * Subclasses supply readPoint, which fixes the point encoding. The layout is a count, that many
 * points, then one type byte per point.
 */
abstract class PointArrayRecord extends EmfRecord
{
    private Point[] points;
    private byte[]  types;

    /* Read the record from the metafile. Indicate a read error by returning
       <code>false</code>. */
    boolean parse(Metafile metafile)
    {
        try
        {
            // Set before any field is read, so it stays set even when parse returns false.
            setPolygonMode(true);
            int count = readInt32s ();
            // A negative count is rejected. Zero gives empty arrays and a path with no points.
            if (count < 0)
                return false;
            Vector pointList = new Vector();
            for (int i = 0; i < count; i++)
                pointList.addElement(readPoint ());
            points = new Point[count];
            pointList.copyInto(points);
            types = new byte[count];
            // The type bytes follow all the points, so types[i] belongs to points[i].
            readFully(types);
            return true;
        }
        catch (IOException exception)
        {
            return false;
        }
    }

    abstract Point readPoint () throws IOException;

    /* Draw the path made of the points and their types. */
    public boolean render(RenderContext context, int recordIndex)
    {
        context.drawPath (points, types);
        return true;
    }

    /* Return a description of the record specific state. */
    public String describe()
    {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < points.length; i++)
        {
            if (i > 0)
                buffer.append(", ");
            buffer.append(points[i]).append(", ");
            buffer.append(types[i]);
        }
        return buffer.toString();
    }
}
