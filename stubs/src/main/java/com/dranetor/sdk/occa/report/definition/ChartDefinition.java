// Stand-in for the report engine SDK (not served by any registry): the ChartDefinition class.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ChartDefinition extends ModelObject implements IChartDefinition
{
	private ChartType chartType = ChartType.detail;
	private ChartGroupType groupType = ChartGroupType.onChangeOfGroup;
	private Fields<IField> dataFields = new Fields<>();
	private Groups groups = new Groups();
	private Groups series = new Groups();
	private IField labelField;

	public ChartType getChartType()
	{
		return chartType;
	}

	public void setChartType(ChartType value)
	{
		this.chartType = value;
	}

	public ChartGroupType getGroupType()
	{
		return groupType;
	}

	public void setGroupType(ChartGroupType value)
	{
		this.groupType = value;
	}

	public Fields<IField> getDataFields()
	{
		return dataFields;
	}

	public void setDataFields(Fields<IField> value)
	{
		this.dataFields = value;
	}

	public Groups getGroups()
	{
		return groups;
	}

	public void setGroups(Groups value)
	{
		this.groups = value;
	}

	public Groups getSeries()
	{
		return series;
	}

	public void setSeries(Groups value)
	{
		this.series = value;
	}

	public IField getLabelField()
	{
		return labelField;
	}

	public void setLabelField(IField value)
	{
		this.labelField = value;
	}
}
