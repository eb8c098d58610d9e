/*
 * Reads an AffineTransform through readTransform and hands it to the renderer's setTransform,
 * whose boolean result becomes execute's result; describe prints the transform's own text form.
 */
package com.dranetor.MetafileRenderer;

import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Record that sets the world transform.
 */
class WorldTransformRecord extends EmfRecord
{
    private AffineTransform transform;

    boolean parseRecord(Metafile metafile)
    {
        try
        {
            transform = readTransform();
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer gfx, int recordNumber)
    {
        // A false from setTransform reaches the caller rather than being masked.
        return gfx.setTransform(transform);
    }

    public String describe()
    {
        StringBuffer s = new StringBuffer();
        s.append(transform);
        return s.toString();
    }
}
