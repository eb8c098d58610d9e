/*
 * Parses a stretch-blit record into destination and source rectangles, a raster-op code, an
 * origin, an extent and an optional bitmap, then registers the image and updates the metafile. The
 * bitmap is read only when both its header size and bits size are positive.
 */
package com.dranetor.MetafileRenderer;

import java.awt.Rectangle;
import java.io.IOException;

class StretchBltRecord extends BoundedRecordBase
{
	boolean parse(Metafile metafile)
	{
		try {
			Rectangle bounds = readRect(true);
			int xDest   = readInt32();
			int yDest   = readInt32();
			int nwDest   = readInt32();
			int nhDest   = readInt32();
			
			// Destination fields are read before rop, and the source size only comes after the
			// bitmap offsets.
			destination = new Rectangle(xDest, yDest, nwDest, nhDest);
			rop = readInt32();

			int xSrc		= readInt32();
			int ySrc		= readInt32();
			origin = readOrigin();
			extent = readExtent();

			int usage = readInt32();
			// A usage value of 1 switches the metafile to palette colours.
			if (usage==1) metafile.usePaletteColours();

			int offBmiSrc   = readOffset();
			int cbBmiSrc   = readInt32();
			int offBitsSrc = readOffset();
			int cbBitsSrc = readInt32();
			
			int nwSrc   = readInt32();
			int nhSrc   = readInt32();
			source = new Rectangle(xSrc, ySrc, nwSrc, nhSrc);

			// With either size zero, image is not assigned here, and registerImage still runs
			// below.
			if (cbBmiSrc>0 && cbBitsSrc>0)
				image = readImage(offBmiSrc, offBitsSrc);
		}
		catch (IOException e) {
			// On a read error, nothing is registered and the metafile is not updated.
			return false;
		}

		registerImage(image, metafile);
		
		updateMetafile(metafile);

		return true;
	}

	public String describe()
	{
		StringBuffer s = new StringBuffer();
		s.append(image).append(", ");
		s.append(source).append(", ");	
		s.append(destination).append(", ");
		s.append(rop);
		return s.toString();
	}

}
