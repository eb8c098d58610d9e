// Stand-in for the report engine SDK (not served by any registry): the IFieldHeadingObject interface.
package com.dranetor.sdk.occa.report.definition;

public interface IFieldHeadingObject extends ITextObject
{
	String getFieldObjectName();

	void setFieldObjectName(String value);
}
