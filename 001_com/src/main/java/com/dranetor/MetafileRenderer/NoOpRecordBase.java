package com.dranetor.MetafileRenderer;

/**
 * Base for EMF records that carry nothing to draw: the record is read and kept, and playing it
 * back changes nothing.
 */
class NoOpRecordBase extends EmfRecord
{
	/**
	 * Reads nothing, so parsing never fails for these records.
	 */
	boolean parseRecord(Metafile metafile)
	{
		return true;
	}
}
