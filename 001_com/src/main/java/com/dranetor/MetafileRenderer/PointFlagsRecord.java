/*
 * Parses a list of points with one flag byte each, then hands both arrays together to the
 * renderer's drawPath. Subclasses pick the point encoding through readPoint. The count read first
 * sets the length of both arrays, so points[i] pairs with flags[i].
 */
package com.dranetor.MetafileRenderer;

import java.awt.Point;
import java.io.IOException;
import java.util.Vector;

/**
 * Base class for (point, flags) records.
 */
abstract class PointFlagsRecord extends EmfRecord
{
    private Point[] points;

    private byte[] flags;

    boolean parseRecord(Metafile metafile)
    {
        // Layout after the header: a count, that many points, then one flag
        // byte per point.
        try
        {
            // The leading rectangle is read only to move past it; its value is discarded.
            readRectangle32Flagged(true);

            int count = readInt32s(); // count
            // A negative count becomes a false parse result instead of reaching the array
            // allocation.
            if (count < 0)
            {
                throw new IOException("Invalid point count: " + count);
            }
            Vector read = new Vector();
            for (int i = 0; i < count; i++)
            {
                read.addElement(readPoint());
            }
            points = new Point[read.size()];
            read.copyInto(points);

            // Sized from points, so each point gets exactly one flag byte.
            flags = new byte[points.length];
            readFully(flags);
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    abstract Point readPoint() throws IOException;

    public boolean execute(MetafileGraphicsRenderer gfx, int recordNumber)
    {
        gfx.drawPath(points, flags);
        return true;
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < points.length; i++)
        {
            if (i > 0)
            {
                s.append(", ");
            }
            // Each point is joined to its flag and pairs are joined by ", ", for example
            // "java.awt.Point[x=1,y=2], 0, java.awt.Point[x=3,y=4], 1".
            s.append(points[i]).append(", ");
            s.append(flags[i]);
        }
        return s.toString();
    }
}
