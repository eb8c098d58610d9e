package com.dranetor.MetafileRenderer;

import java.io.IOException;

/** Parent class for records whose count is a 4-byte word.  */

abstract class IntValueRecord extends PolyTextRecord
{
    /** Reads one 4-byte word from the input stream. */
    int readCount() throws IOException
    {
		// The value is returned as read, with no range check, so zero or negative counts reach the
		// caller.
		return readInt32s();
    }
}
