// Stand-in for the report engine SDK (not served by any registry): compares report model objects by content.
package com.dranetor.client.helper;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public final class CloneUtil
{
	private CloneUtil()
	{
	}

	/** Whether the two objects hold the same content (both null counts as equal). */
	public static boolean equalContent(Object a, Object b)
	{
		return ModelObject.sameValue(a, b);
	}
}
