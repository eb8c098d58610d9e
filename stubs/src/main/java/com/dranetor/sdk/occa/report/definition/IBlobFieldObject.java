// Stand-in for the report engine SDK (not served by any registry): the IBlobFieldObject interface.
package com.dranetor.sdk.occa.report.definition;

public interface IBlobFieldObject extends IGraphicObject
{
	String getDataSourceName();

	void setDataSourceName(String value);
}
