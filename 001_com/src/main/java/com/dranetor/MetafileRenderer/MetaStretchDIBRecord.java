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
            // Sizes are read unsigned, positions signed.
            int dstSizeX = readInt16u();
            int dstSizeY = readInt16u();
            int dstY = readInt16s();
            int dstX = readInt16s();
            destRect = makeRectangle(dstX, dstY, dstSizeY, dstSizeX, false);

            int srcSizeX = readInt16u();
            int srcSizeY = readInt16u();
            int srcY = readInt16s();
            int srcX = readInt16s();
            srcRect = makeRectangle(srcX, srcY, srcSizeY, srcSizeX, false);

            flipX = signsDiffer(dstSizeY, srcSizeY);
            flipY = signsDiffer(dstSizeX, srcSizeX);

            // The bitmap data follows both rectangles.
            bitmap = createBitmap(-1, -1);
        }
        catch (IOException ex)
        {
            return false;
        }

        // Reached only when every field was read; the parse then reports true.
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
