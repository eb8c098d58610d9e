// Stand-in for the report engine SDK (not served by any registry): parameters of the report have no values.
package com.dranetor.reports.common;

public class MissingParameterValuesException extends CrystalException
{
	public MissingParameterValuesException(String message)
	{
		super("MissingParameterValues", message, null);
	}
}
