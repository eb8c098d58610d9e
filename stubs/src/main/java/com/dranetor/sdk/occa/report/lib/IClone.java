// Stand-in for the report engine SDK (not served by any registry): objects that copy and compare themselves.
package com.dranetor.sdk.occa.report.lib;

public interface IClone
{
	Object clone(boolean deep);

	void copyTo(Object target, boolean deep);

	boolean hasContent(Object other);
}
