// Stand-in for the report engine SDK (not served by any registry): the options of a database logon property.
package com.dranetor.reports.common.dblogoninfo;

public enum UIPropertyOptions
{
	none, readOnlyValue;
}
