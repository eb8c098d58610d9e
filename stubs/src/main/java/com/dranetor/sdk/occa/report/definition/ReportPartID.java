// Stand-in for the report engine SDK (not served by any registry): the ReportPartID class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ReportPartID extends ModelObject
{
	private String name;
	private String dataContext;

	public String getName()
	{
		return name;
	}

	public void setName(String value)
	{
		this.name = value;
	}

	public String getDataContext()
	{
		return dataContext;
	}

	public void setDataContext(String value)
	{
		this.dataContext = value;
	}
}
