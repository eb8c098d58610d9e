/*
 * Reads a bounds record into inherited box, extent and size fields, then hands the size to the
 * metafile through applyBounds. A failed read returns false before applyBounds runs, so the
 * metafile is changed only on success. describe lists the same fields in a fixed order.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

class BoundsRecord extends WmfBaseRecord
{
    /**
     * Read the bounds record from the metafile.
     *
     * @param wmf   The metafile.
     * @return <code>true</code> if the read succeeded.
     */
    boolean parse (Metafile wmf)
    {
        try
        {
            // Skipped fields.
            readInt16u();
            readInt16u();
            readInt16u();

            int right;
            int bottom;

            bottom = readInt16u();
            right  = readInt16u();
            // This value is read into a local first because Java evaluates arguments left to
            // right. The value read next is passed to makeBox as its first argument, and this one
            // as its second.
            int sourceTop = readInt16s();
            sourceBox = makeBox (readInt16s (), sourceTop, right, bottom, false);

            int top;
            int left;

            top  = readInt16u ();
            left = readInt16u ();
            int targetTop = readInt16s();
            targetBox = makeBox (readInt16s (), targetTop, left, top, false);

            horizontalExtents = makePoint(right, left);
            verticalExtents = makePoint(bottom, top);
            // The size is always set to -1 by -1 before it reaches applyBounds.
            size = makeSize (-1, -1);
        }
        catch (IOException exception)
        {
            return false;
        }
        applyBounds (size, wmf);
        return true;
    }

    public String describe ()
    {
        StringBuffer buffer = new StringBuffer ();
        buffer.append (size).append (", ");
        buffer.append (sourceBox).append(", ");
        buffer.append (targetBox).append(", ");
        buffer.append (horizontalExtents).append (", ");
        buffer.append (verticalExtents);
        return buffer.toString ();
    }
}
