/*
 * Reads two signed 32-bit coordinates and, when executed, passes them as a Point to the renderer's
 * setPosition, always reporting success; describe prints them.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

/**
 * Record that sets the viewport origin.
 */
class ViewportRecord extends EmfRecord
{
    private int x, y;

    boolean parseRecord(Metafile metafile)
    {
        try
        {
            x = readInt32s();
            y = readInt32s();
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer gfx, int recordNumber)
    {
        gfx.setPosition(new java.awt.Point(x, y));
        return true;
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        // Output takes the form "x, y", for example "10, -5".
        s.append(x).append(", ");
        s.append(y);
        return s.toString();
    }
}
