/*
 * Parses a stretch-DIB record, whose field order differs from the stretch-blit: source rectangle
 * first, then image offsets, usage, raster op and destination extent. The bitmap is always built,
 * and the checks run only after all reads succeed.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class StretchDibitsRecord extends BitBltRecord2
{
        boolean parseRecord(Metafile meta)
        {
            try {
                // Read the bounds for everything except the image.
                readRectangle32Flagged(true);

                // Read the destination position and the source rectangle.
                int destX  = readInt32s();
                int destY  = readInt32s();
                int srcX  = readInt32s();
                int srcY  = readInt32s();
                int srcXE  = readInt32s();
                int srcYE  = readInt32s();
                // The source is its corner plus the extent read as srcXE and srcYE.
                source = makeRectangle(srcX, srcY, srcXE, srcYE, false);

                // read the embedded image's offsets
                int offset1 = readOffset();
                // The word after each offset is read only to advance past it.
                readInt32s();
                int offset2 = readOffset();
                readInt32s();

                int usage = readInt32s();
                // A usage value of 1 marks the metafile unrenderable without stopping the parse.
                if (usage == 1)
                    meta.markUnrenderable();
                rasterOp = readInt32s();
                // Read the destination extent.
                int destXS = readInt32s();
                int destYS = readInt32s();
                destination = makeRectangle(destX, destY, destXS, destYS, false);
                // Mirror flags compare the source extents with the destination extents through
                // signsDiffer.
                mirrorX = signsDiffer(srcXE, destXS);
                mirrorY = signsDiffer(srcYE, destYS);
                // Create the actual image.
                image = createBitmap(offset1, offset2);
            } catch (IOException e) {
                return false;
            }
            checkBitmap(image, meta);
            // Raster-op checking needs an image.
            if (null != image) checkRasterOp(meta);
            return true;
        }
        
    public String describe()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(image).append(", ");
        sb.append(source).append(", ");
        sb.append(destination).append(", ");
        sb.append(mirrorX).append(", ");
        sb.append(mirrorY).append(", ");
        sb.append(rasterOp);
        return sb.toString();
    }
}
