/*
 * Parses a stretch-blit record in stream order: destination, raster op, transform, background,
 * image offsets and sizes, then source extent. Mirror flags come from comparing source and
 * destination extents through signsDiffer, and a bitmap is built only for positive sizes.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class StretchBltRecord extends BitBltRecord2
{
    boolean parseRecord(Metafile meta)
    {
        try
        {
            // Read the bounds for everything except the image.
            readRectangle32Flagged(true);

            // Read the destination rectangle.
            int destX  = readInt32s();
            int destY  = readInt32s();
            int destXE = readInt32s();
            int destYE = readInt32s();
                        
            // Destination is the corner plus the extent read as destXE and destYE.
            destination = makeRectangle(destX, destY, destXE, destYE, false);
            rasterOp = readInt32s();
            int offsetX = readInt32s();
            int offsetY = readInt32s();
            transform = readTransform();
            background = readColor();
            int usage = readInt32s();

            // A usage value of 1 marks the whole metafile unrenderable, but parsing continues.
            if (usage == 1)
                meta.markUnrenderable();

            // read the embedded image's offsets and sizes
            int offset1 = readOffset();
            int width   = readInt32s();
            int offset2 = readOffset();
            int height  = readInt32s();

            // Read the source extent.
            int destXS = readInt32s();
            int destYS = readInt32s();
            // The source corner comes from the offsets read earlier, and its extent from the last
            // two words.
            source = makeRectangle(offsetX, offsetY, destXS, destYS, false);
            mirrorX = signsDiffer(destXS, destXE);
            mirrorY = signsDiffer(destYS, destYE);

            // Create the actual image.
            if (0 < width && 0 < height)
                image = createBitmap(offset1, offset2);
        }
        catch (IOException e)
        {
            return false;
        }
        // These checks sit after the try, so they run only when every read succeeded;
        // checkRasterOp also needs an image.
        checkBitmap(image, meta);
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
