// Stand-in for the report engine SDK (not served by any registry): the FieldHeadingObject class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.ReportObjectKind;

public class FieldHeadingObject extends TextObject implements IFieldHeadingObject
{
	private String fieldObjectName;

	public String getFieldObjectName()
	{
		return fieldObjectName;
	}

	public void setFieldObjectName(String value)
	{
		this.fieldObjectName = value;
	}

	public FieldHeadingObject()
	{
		super(ReportObjectKind.fieldHeading);
		// a new heading is one line high (as the engine's field objects: FieldHelper)
		setHeight(221);
	}
}
