// Stand-in for the report engine SDK (not served by any registry): a record or group selection formula.
package com.dranetor.sdk.occa.report.data;

public class Filter extends Formula implements IFilter
{
	private String name;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
