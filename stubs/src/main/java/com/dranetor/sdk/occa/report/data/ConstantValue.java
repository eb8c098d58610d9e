// Stand-in for the report engine SDK (not served by any registry): a constant value kept in the report state.
package com.dranetor.sdk.occa.report.data;

public class ConstantValue
{
	private final Object value;

	public ConstantValue(Object value)
	{
		this.value = value;
	}

	public Object getValue()
	{
		return value;
	}
}
