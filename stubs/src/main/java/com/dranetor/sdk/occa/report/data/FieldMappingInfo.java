// Stand-in for the report engine SDK (not served by any registry): maps a field (formula form) to the field that takes its place (null: none).
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class FieldMappingInfo extends ModelObject
{
	private String sourceFieldName;
	private String targetFieldName;

	public String getSourceFieldName()
	{
		return sourceFieldName;
	}

	public void setSourceFieldName(String sourceFieldName)
	{
		this.sourceFieldName = sourceFieldName;
	}

	public String getTargetFieldName()
	{
		return targetFieldName;
	}

	public void setTargetFieldName(String targetFieldName)
	{
		this.targetFieldName = targetFieldName;
	}

	public FieldMappingInfo()
	{
	}

	public FieldMappingInfo(String sourceFieldName, String targetFieldName)
	{
		this.sourceFieldName = sourceFieldName;
		this.targetFieldName = targetFieldName;
	}
}
