package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Record containing a rectangle.
 */
class ClipRectRecord extends WmfRecord
{
    /**
     * Null until parse succeeds. describe then shows "null".
     */
    Rectangle rect;

    /**
     * Read a rectangle from the metafile.
     *
     * @param wmf   The metafile.
     * @return <code>true</code> if the read succeeded.
     */
    boolean parse(Metafile wmf)
    {
        try
        {
            rect = readRectangle();
            return true;
        }
        catch (IOException exception)
        {
            return false;
        }
    }

    public String describe ()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(rect);
        return buffer.toString();
    }
}
