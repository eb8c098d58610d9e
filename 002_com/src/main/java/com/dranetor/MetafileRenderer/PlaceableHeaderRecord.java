/*
 * Recognises a placeable-metafile header by a four-byte tag, reads a bounds rectangle and one
 * resolution used for both axes, and, when given a metafile, stores both in it. Drawing does
 * nothing and describe prints bounds and dpi.
 */
package com.dranetor.MetafileRenderer;

import com.dranetor.Utilities.IntSize;

import java.awt.Rectangle;
import java.io.IOException;

class PlaceableHeaderRecord extends HeaderBase
{
	private Rectangle bounds;
	private IntSize dpi;

	boolean parse(Metafile metafile)
	{            
		try {
			byte[] placeableTag = new byte[4];
			readFully(placeableTag);
			// Any tag mismatch returns false before more fields are read.
			if (placeableTag[0]!=(byte)0xd7           || 
			    placeableTag[1]!=(byte)0xcd           || 
			    placeableTag[2]!=(byte)0xc6           || 
			    placeableTag[3]!=(byte)0x9a)                // Not a placeable header
				return false;

			// Fields read without keeping the result still have to be consumed to stay in step
			// with the layout.
			readInt16();
			bounds = readRect16();
			int dpiValue = readInt16();
			// One value serves both axes, e.g. 96 becomes a 96 by 96 IntSize.
			dpi = new IntSize(dpiValue, dpiValue);
			readInt32();
			readInt16();

			// A null metafile is allowed; parsing then only fills this record's fields.
			if (metafile!=null) {
				metafile.setBounds(bounds);
				metafile.setResolution(dpi);
			}

			return true;
		}
		catch (IOException e) {
		}
	
		// Reached only when an IOException was caught.
		return false;
	}

	public boolean draw(RenderTarget renderer, int verbosity)
	{
		return true;
	}

	public String describe()
	{
		StringBuffer s = new StringBuffer();
		s.append(bounds).append(", ");
		s.append(dpi);
		return s.toString();
	}

}
