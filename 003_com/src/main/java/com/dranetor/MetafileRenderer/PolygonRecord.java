package com.dranetor.MetafileRenderer;

import java.awt.Polygon;
import java.io.IOException;

/**
 * Subclasses supply readPolygon for the point encoding. A signed 32-bit point count precedes the
 * points.
 */
abstract class PolygonRecord extends EmfRecord
{
    private Polygon polygon;

    /* Read the record from the metafile. Indicate a read error by returning
       <code>false</code>. */
    boolean parse(Metafile metafile)
    {
        try
        {
            setPolygonMode(true);
            int pointCount = readInt32s();
            // A negative count is rejected before any point is read.
            if (pointCount < 0)
                return false;
            polygon = readPolygon(pointCount);
            return true;
        }
        catch (IOException exception)
        {
            return false;
        }
    }

    abstract Polygon readPolygon(int pointCount) throws IOException;

    /* Pass the polygon on to the render context and draw it. */
    public boolean render(RenderContext context, int recordIndex)
    {
        // The context gets the polygon before it is drawn, and drawing passes the first flag as
        // true.
        context.setPolygon(polygon);
        context.drawPolygon(polygon, true, false);
        return true;
    }

    /* Return a description of the record specific state. */
    public String describe()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(polygon.getBounds());
        return buffer.toString();
    }
}
