// Stand-in for the report engine SDK (not served by any registry): one report part (a named report object) a parts viewer shows.
package com.dranetor.sdk.occa.report.partsdefinition;

public class ReportPartNode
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
