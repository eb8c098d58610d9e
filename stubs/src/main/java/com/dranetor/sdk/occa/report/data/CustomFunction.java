// Stand-in for the report engine SDK (not served by any registry): a custom function of a report.
package com.dranetor.sdk.occa.report.data;

public class CustomFunction extends Formula implements ICustomFunction
{
	private String name;
	private String description;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
}
