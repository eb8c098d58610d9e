/*
 * Gives subclasses a readValue that returns the next readInt32 result.
 */
package com.dranetor.MetafileRenderer;

import java.io.IOException;

abstract class IntValueRecordBase extends IntReaderBase
{
	int readValue() 
		throws IOException
	{
		return readInt32();
	}
}
