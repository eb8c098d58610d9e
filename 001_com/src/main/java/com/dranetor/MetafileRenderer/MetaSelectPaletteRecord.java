/*
 * Reads an unsigned 16-bit object index and passes it to the renderer's selectEntry with false as
 * the first argument, returning that call's result from execute.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

/**
 * Record that selects an object by index.
 */
class MetaSelectPaletteRecord extends MetaRecord
{
    int objectIndex;

    boolean parseRecord(Metafile metafile)
    {
        try
        {
            // The read is unsigned, so the index lies between 0 and 65535.
            objectIndex = readInt16u();
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer gfx, int recordNumber)
    {
        // A false from selectEntry reaches the caller rather than being masked.
        return gfx.selectEntry(false, objectIndex);
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        s.append(objectIndex);
        return s.toString();
    }
}
