package com.dranetor.MetafileRenderer;

import java.awt.Color;
import java.io.IOException;

/**
 * Record containing a color value.
 */
class ColorRecord extends WmfRecord
{
    /**
     * Null until parse succeeds.
     */
    Color color;

    /**
     * Read a color from the metafile.
     *
     * @param wmf   The metafile.
     * @return <code>true</code> if the read succeeded.
     */
    boolean parse (Metafile wmf)
    {
        try
        {
            color = readColor ();
            return true;
        }
        catch (IOException exception)
        {
            return false;
        }
    }

    public boolean render (RenderContext context, int recordIndex)
    {
        // render reports whatever setColor returns rather than always true.
        return context.setColor(color);
    }

    public String describe ()
    {
        StringBuffer buffer = new StringBuffer ();
        buffer.append (color);
        return buffer.toString ();
    }
}
