package com.dranetor.MetafileRenderer;

import java.io.IOException;

/** EMR_CREATEPALETTE: palettes are not used for drawing, but the object takes its table slot. */
class CreatePaletteRecord extends EmfRecord
{
	private int index;

	boolean parseRecord(Metafile metafile)
	{
		try
		{
			this.index = readInt32s();
			return true;
		}
		catch (IOException ex)
		{
			return false;
		}
	}

	public boolean execute(MetafileGraphicsRenderer gfx, int recordNumber)
	{
		// The no-op entry keeps the slot at index occupied, so later indexes still line up.
		gfx.setNoopEntry(this.index);
		return true;
	}
}
