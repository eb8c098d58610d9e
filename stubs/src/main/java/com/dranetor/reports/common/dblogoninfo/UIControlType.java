// Stand-in for the report engine SDK (not served by any registry): the kinds of control a database logon property asks for.
package com.dranetor.reports.common.dblogoninfo;

public enum UIControlType
{
	editBox, checkBox, radioButton, dropdownCombo, dropdownList, listBox, fileBrowse, folderBrowse, button;

	public static UIControlType fromInt(int value)
	{
		return value >= 0 && value < values().length ? values()[value] : null;
	}
}
