/*
 * Reads a file header record whose field layout depends on the leading 32-bit signature. It then
 * applies the bounds and the header to the metafile, in that order. Nothing is applied when a read
 * fails.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class FileHeaderRecord extends WmfBaseRecord
{
    /**
     * Read the file header record from the metafile.
     *
     * @param wmf   The metafile.
     * @return <code>true</code> if the read succeeded.
     */
    boolean parse(Metafile wmf)
    {
        try
        {
            signature = readInt32s();
            // Only the five listed signatures count as standard. Any other value takes the shorter
            // layout and the -1 by -1 size.
            boolean nonStandard = signature != 0x00F00021 && signature != 0x005A0049 &&
                    signature != 0x00550009 && signature != 0x00000042 && signature != 0x00FF0062;
            int sourceTop = readInt16s();
            int sourceLeft = readInt16s();
            if (!nonStandard)
                readInt16s(); // Only present for the recognized signatures.
            int right = readInt16s();
            int bottom = readInt16s();
            int top = readInt16s();
            // The last value is read inside the call, after top, so it becomes makeBox's first
            // argument. It is the seventh 16-bit value after the signature for a standard
            // signature and the sixth otherwise.
            targetBox = makeBox(readInt16s(), top, bottom, right, false);
            sourceBox = makeBox(sourceLeft, sourceTop, bottom, right, false);
            if (nonStandard)
                size = makeSize(-1, -1);
        }
        catch (IOException exception)
        {
            return false;
        }
        applyBounds(size, wmf);
        applyHeader(wmf);
        return true;
    }

    public String describe()
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append(size).append(", ");
        buffer.append(sourceBox).append(", ");
        buffer.append(targetBox).append(", ");
        buffer.append(signature);
        return buffer.toString();
    }
}
