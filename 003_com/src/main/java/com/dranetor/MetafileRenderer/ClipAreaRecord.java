package com.dranetor.MetafileRenderer;

import java.awt.geom.Area;
import java.io.IOException;

/**
 * Record containing a clip area.
 */
class ClipAreaRecord extends WmfRecord
{
    private Area area;

    /**
     * Read a clip area from the metafile, skipping the four leading values.
     *
     * @param wmf   The metafile.
     * @return <code>true</code> if the read succeeded.
     */
    boolean parse (Metafile wmf)
    {
        try
        {
            // These four values are read only to move past them. The area follows them, so
            // dropping a read misaligns readArea.
            readInt16s ();
            readInt16s ();
            readInt16s ();
            readInt16s ();
            area = readArea();
            return true;
        }
        catch (IOException exception)
        {
            return false;
        }
    }

    /**
     * Clip to the area.
     *
     * @param context   The render context.
     * @param recordIndex the index of the record in the metafile.
     */
    public boolean render(RenderContext context, int recordIndex)
    {
        context.clipToArea(-1, area);
        return true;
    }

    public String describe()
    {
        StringBuffer buffer = new StringBuffer();
        // area is null if parse failed or never ran. The append then writes "null" instead of
        // throwing.
        buffer.append(area == null ? null : area.getBounds());
        return buffer.toString();
    }
}
