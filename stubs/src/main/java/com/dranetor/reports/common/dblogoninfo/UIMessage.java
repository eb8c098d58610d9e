// Stand-in for the report engine SDK (not served by any registry): the messages a database logon dialog sends to the connection.
package com.dranetor.reports.common.dblogoninfo;

public enum UIMessage
{
	pageActive, buttonClick, selectionChanged, dropDown, valueChanged;
}
