// Stand-in for the report engine SDK (not served by any registry): the BlobFieldObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public class BlobFieldObject extends GraphicObject implements IBlobFieldObject
{
	private String dataSourceName;

	public String getDataSourceName()
	{
		return dataSourceName;
	}

	public void setDataSourceName(String value)
	{
		this.dataSourceName = value;
	}

	public BlobFieldObject()
	{
		super(ReportObjectKind.blobField);
	}
}
