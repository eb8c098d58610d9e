package com.dranetor.MetafileRenderer;

import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Holds one transform. render returns whatever setTransform reports.
 */
class TransformRecord extends EmfRecord
{
    private AffineTransform transform;

    /* Read the record from the metafile. Indicate a read error by returning
       <code>false</code>. */
    boolean parse (Metafile metafile)
    {
        try
        {
            transform = readTransform ();
            return true;
        }
        catch (IOException exception)
        {
            return false;
        }
    }

    /* Pass the transform on to the render context. */
    public boolean render(RenderContext context, int recordIndex)
    {
        return context.setTransform (transform);
    }

    public String describe ()
    {
        StringBuffer buffer = new StringBuffer ();
        // transform is null if parse failed, and "null" is appended then.
        buffer.append (transform);
        return buffer.toString ();
    }
}
