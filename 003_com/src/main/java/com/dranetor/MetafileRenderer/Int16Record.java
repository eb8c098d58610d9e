package com.dranetor.MetafileRenderer;

import java.io.IOException;

/**
 * Holds one 16-bit value read unsigned. render passes it to setIntValue and returns that result.
 */
class Int16Record extends WmfRecord
{
    int value;

    /**
     * Read the record data from the metafile.
     *
     * @param wmf   The metafile.
     * @return <code>true</code> if the read succeeded.
     */
    boolean parse (Metafile wmf)
    {
        try
        {
            value = readInt16u ();
            return true;
        }
        catch (IOException exception)
        {
            return false;
        }
    }

    public boolean render(RenderContext context, int recordIndex)
    {
        return context.setIntValue(value);
    }

    public String describe ()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append (value);
        return buffer.toString();
    }
}
