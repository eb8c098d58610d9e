/*
 * Checks a four-byte signature, then reads the frame rectangle and a single resolution value and
 * hands both to the metafile. It returns false on a signature mismatch or on any read failure. The
 * record draws nothing when executed.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

import com.dranetor.Utilities.Extent;

/** Reads a metafile file header: magic number, bounds and resolution. */

class ApmHeaderRecord extends MetaRecord
{
    private Rectangle bounds;
    private Extent size;

    boolean parseRecord(Metafile meta)
    {
        IOException exc = null;
        try
        {
            /* Read the magic number. */
            byte[] magic = new byte[4];
            readFully(magic);
            // If any of the four bytes differs, the stream is rejected before any further field is
            // read.
            if (!(magic[0] == -41
               && magic[1] == -51
               && magic[2] == -58
               && magic[3] == -102))
               return false;

            /* read bounds and resolution */
            readInt16u();
            bounds = readRectangle16();
            int twips = readInt16u();
            // One value serves both axes, so 1000 gives Extent(1000, 1000).
            size = new Extent(twips, twips);

            /* skip the remaining fields */
            readInt32s();
            readInt16u();
			// Passing null lets the header be checked without a metafile; the fields are still
			// read and kept for describe.
			if (null != meta)
			{
				meta.setFrame(bounds);
				meta.setResolution(size);
			}
            return true;
        }
        catch (IOException ex)
        { 
            return false;
        }
    }

    public boolean execute(MetafileGraphicsRenderer mgr, int reserved)
    {
        return true;
    }

    public String describe()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(bounds).append(", ");
        sb.append(size);
        return sb.toString();
    }
}
