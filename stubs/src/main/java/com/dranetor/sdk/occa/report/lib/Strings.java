// Stand-in for the report engine SDK (not served by any registry): a list of strings.
package com.dranetor.sdk.occa.report.lib;

import java.util.ArrayList;

public class Strings extends ArrayList<String> implements IStrings
{
	public String getString(int index)
	{
		return get(index);
	}
}
