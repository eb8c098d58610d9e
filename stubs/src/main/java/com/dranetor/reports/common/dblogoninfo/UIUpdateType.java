// Stand-in for the report engine SDK (not served by any registry): the kinds of update a connection sends to its logon dialog.
package com.dranetor.reports.common.dblogoninfo;

public enum UIUpdateType
{
	setVisibility, setEnable, clearPageContents, newProperties, updateList, updateValue;

	public static UIUpdateType fromInt(int value)
	{
		return value >= 0 && value < values().length ? values()[value] : null;
	}
}
