/*
 * Skips four 16-bit fields, then reads a region into an Area. On execute it stores that Area as a
 * clip entry in the renderer's object table instead of changing the clip directly.
 */
package com.dranetor.MetafileRenderer;

import java.awt.geom.Area;
import java.io.IOException;

/**
 * Record that sets the clip region.
 */
class MetaCreateRegionRecord extends MetaRecord
{
    private Area clipArea;

    boolean parseRecord(Metafile metafile)
    {
        try
        {
            // four fields that are not used
            readInt16s();
            readInt16s();
            readInt16s();
            readInt16s();
            // describe prints null if this is null, and otherwise the region's bounding rectangle.
            clipArea = readRegion16();
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer gfx, int recordNumber)
    {
        gfx.setClipEntry(-1, clipArea);
        return true;
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        s.append(clipArea == null ? null : clipArea.getBounds());
        return s.toString();
    }
}
