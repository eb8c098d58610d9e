/*
 * Reads one colour and, on execute, passes it to the renderer's setBackground. The renderer's
 * result is returned, and describe prints the colour.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Color;
import java.io.IOException;

/**
 * Record holding a single color.
 */
class MetaSetBackColourRecord extends MetaRecord
{
    Color color;

    boolean parseRecord(Metafile metafile)
    {
        try
        {
            color = readColor();
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer gfx, int recordNumber)
    {
        return gfx.setBackground(color);
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        s.append(color);
        return s.toString();
    }
}
