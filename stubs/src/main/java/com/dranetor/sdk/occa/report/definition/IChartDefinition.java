// Stand-in for the report engine SDK (not served by any registry): the IChartDefinition interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.Groups;
import com.dranetor.sdk.occa.report.data.IField;
import com.dranetor.sdk.occa.report.lib.IClone;

public interface IChartDefinition extends IClone
{
	ChartType getChartType();

	void setChartType(ChartType value);

	ChartGroupType getGroupType();

	void setGroupType(ChartGroupType value);

	Fields<IField> getDataFields();

	void setDataFields(Fields<IField> value);

	Groups getGroups();

	void setGroups(Groups value);

	Groups getSeries();

	void setSeries(Groups value);

	IField getLabelField();

	void setLabelField(IField value);
}
