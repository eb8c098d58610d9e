/*
 * Reads one signed 32-bit value, passes it to the renderer's popState on execute, and prints the
 * same number in describe.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

/**
 * Record that restores a saved graphics state.
 */
class ColorIndexRecord extends EmfRecord
{
    private int colorIndex;

    boolean parseRecord(Metafile metafile)
    {
        try
        {
            // The read is signed, so negative values reach popState unchanged.
            colorIndex = readInt32s();
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer gfx, int recordNumber)
    {
        // Execute reports success whatever popState does with the value.
        gfx.popState(colorIndex);
        return true;
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        s.append(colorIndex);
        return s.toString();
    }
}
