/*
 * Reads a raster operation and treats five source-less operations specially. For those, an extra
 * 16-bit field is skipped and no bitmap is built. Destination and source rectangles share the same
 * two extent values, so only their origins differ. After a full read, both the bitmap and the
 * raster operation are checked against the metafile.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

/**
 * Bit-block transfer record carrying a raster operation. Operations that use
 * no source carry an extra field and no bitmap.
 */
class MetaDIBBitBlitRecord extends BitBltRecord
{
    boolean parseRecord(Metafile metafile)
    {
        try
        {
            rasterOp = readInt32s(); // rasterOp
            // True only for these five operations; the records that carry them have one more field
            // and no image.
            boolean normal = 
                rasterOp == MetafileGraphicsRenderer.PATCOPY ||
                rasterOp == MetafileGraphicsRenderer.PATINVERT ||
                rasterOp == MetafileGraphicsRenderer.DSTINVERT ||
                rasterOp == MetafileGraphicsRenderer.BLACKNESS ||
                rasterOp == MetafileGraphicsRenderer.WHITENESS;

            int heightSign = readInt16s();
            int height = readInt16s();

            // This field is read only to skip it; omitting the read would shift every later field
            // by two bytes.
            if (normal)
            {
                readInt16s();
            }

            int width = readInt16s();
            int srcHeight = readInt16s();
            int srcy = readInt16s();
            int srcx = readInt16s();
            // Both rectangles receive srcHeight and width as their extents, so source and
            // destination always match in size.
            srcRect = makeRectangle(srcx, srcy, srcHeight, width, false);
            destRect = makeRectangle(height, heightSign, srcHeight, width, false);

            // For the five source-less operations, bitmap is not assigned here.
            if (!normal)
            {
                bitmap = createBitmap(-1, -1);
            }
        }
        catch (IOException ex)
        {
            return false;
        }

        // These checks run only after every field has been read; a read failure returns false
        // before them.
        checkBitmap(bitmap, metafile);
        checkRasterOp(metafile);
        return true;
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        s.append(bitmap).append(", ");
        s.append(destRect).append(", ");
        s.append(srcRect).append(", ");
        s.append(rasterOp);
        return s.toString();
    }
}
