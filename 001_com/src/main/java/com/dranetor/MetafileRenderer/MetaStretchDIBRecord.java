/*
 * Skips three 16-bit fields, then reads destination and source extents and origins, all signed. It
 * builds both rectangles and derives two flip flags from the extents. The bitmap is always
 * attempted; no raster operation is read, so only the bitmap is checked.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

/**
 * Bit-block transfer record with separate source and destination extents.
 */
class MetaStretchDIBRecord extends BitBltRecord
{
    boolean parseRecord(Metafile metafile)
    {
        try
        {
            // three fields that are not used
            readInt16u();
            readInt16u();
            readInt16u();
            // Sizes and positions are read signed.
            int dstSizeX = readInt16s();
            int dstSizeY = readInt16s();
            int dstY = readInt16s();
            int dstX = readInt16s();
            // Each extent is given to makeRectangle in the position its paired source extent uses
            // below.
            destRect = makeRectangle(dstX, dstY, dstSizeY, dstSizeX, false);

            int srcSizeX = readInt16s();
            int srcSizeY = readInt16s();
            int srcY = readInt16s();
            int srcX = readInt16s();
            srcRect = makeRectangle(srcX, srcY, srcSizeY, srcSizeX, false);

            // flipX compares the extents passed third to each rectangle, and flipY those passed
            // fourth.
            flipX = signsDiffer(dstSizeY, srcSizeY);
            flipY = signsDiffer(dstSizeX, srcSizeX);

            bitmap = createBitmap(-1, -1);
        }
        catch (IOException ex)
        {
            return false;
        }

        // This runs only after a full read; a read failure returns false before it.
        checkBitmap(bitmap, metafile);
        return true;
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        s.append(bitmap).append(", ");
        s.append(destRect).append(", ");
        s.append(srcRect).append(", ");
        s.append(flipX).append(", ");
        s.append(flipY);
        return s.toString();
    }
}
