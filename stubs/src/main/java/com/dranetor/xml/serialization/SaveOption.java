// Stand-in for the report engine SDK (not served by any registry): options of the XML object serializer.
package com.dranetor.xml.serialization;

public class SaveOption
{
	private boolean excludeNullObjects;
	private boolean skipWritingIdenticalObject;

	/** When set, fields holding null are not written. */
	public boolean getExcludeNullObjects()
	{
		return excludeNullObjects;
	}

	public void setExcludeNullObjects(boolean exclude)
	{
		this.excludeNullObjects = exclude;
	}

	/** When set, an object met again is written as a reference to its first copy. */
	public boolean getSkipWritingIdenticalObject()
	{
		return skipWritingIdenticalObject;
	}

	public void setSkipWritingIdenticalObject(boolean skip)
	{
		this.skipWritingIdenticalObject = skip;
	}
}
