// Stand-in for the report engine SDK (not served by any registry): a read-only list of strings.
package com.dranetor.sdk.occa.report.lib;

public interface IStrings
{
	int size();

	String getString(int index);
}
