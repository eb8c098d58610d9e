/*
 * Parses the destination, raster operation, source origin, transform and background, then builds
 * an image only when the stored bitmap has a positive size. Bitmap and raster-operation checks run
 * only after every field has been read.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

/**
 * EMR_BITBLT: StretchBltRecord without the source extent; the source is as large as the
 * destination. Raster operations that use no source carry no image.
 */
class BitBltRecord3 extends BitBltRecord2
{
    boolean parseRecord(Metafile meta)
    {
        try
        {
            // The rectangle is read only to step past it.
            readRectangle32Flagged(true);
            int destX  = readInt32s();
            int destY  = readInt32s();
            int destXE = readInt32s();
            int destYE = readInt32s();
            destination = makeRectangle(destX, destY, destXE, destYE, false);
            rasterOp = readInt32s();
            int srcX = readInt32s();
            int srcY = readInt32s();
            transform = readTransform();
            background = readColor();
            // A value of 1 marks the whole metafile as unrenderable, but parsing goes on.
            if (readInt32s() == 1)
                meta.markUnrenderable();
            int offset1 = readOffset();
            int width   = readInt32s();
            int offset2 = readOffset();
            int height  = readInt32s();
            // The source reuses destXE and destYE, so it always has the destination's size.
            source = makeRectangle(srcX, srcY, destXE, destYE, false);
            // With zero or negative width or height no image is created, and checkRasterOp below
            // is then skipped.
            if (0 < width && 0 < height)
                image = createBitmap(offset1, offset2);
        }
        catch (IOException e)
        {
            return false;
        }
        checkBitmap(image, meta);
        if (null != image) checkRasterOp(meta);
        return true;
    }
}
