package com.dranetor.MetafileRenderer;

import java.io.IOException;

/**
 * Two signed 32-bit values. render passes them to setOffset and returns its result.
 */
class PointPairRecord extends EmfRecord
{
    private int extentX;
    private int extentY;

    /* Read the record from the metafile. Indicate a read error by returning
       <code>false</code>. */
    boolean parse (Metafile metafile)
    {
        try
        {
            // X is read before Y; swapping these reads would transpose the pair.
            extentX = readInt32s ();
            extentY = readInt32s ();
            return true;
        }
        catch (IOException exception)
        {
            return false;
        }
    }

    /* Pass both values on to the render context. */
    public boolean render(RenderContext context, int recordIndex)
    {
        return context.setOffset (extentX, extentY);
    }

    public String describe ()
    {
        StringBuffer buffer = new StringBuffer ();
        buffer.append (extentX).append (", ");
        buffer.append (extentY);
        return buffer.toString ();
    }
}
