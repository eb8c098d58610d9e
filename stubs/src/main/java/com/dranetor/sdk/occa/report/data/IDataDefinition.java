// Stand-in for the report engine SDK (not served by any registry): the data part of a report: groups, sorts, selection formulas and fields.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IDataDefinition extends IClone
{
	Groups getGroups();

	void setGroups(Groups groups);

	Sorts getRecordSorts();

	void setRecordSorts(Sorts recordSorts);

	IFilter getRecordFilter();

	void setRecordFilter(IFilter recordFilter);

	IFilter getGroupFilter();

	void setGroupFilter(IFilter groupFilter);

	Fields<IFormulaField> getFormulaFields();

	void setFormulaFields(Fields<IFormulaField> formulaFields);

	Fields<IParameterField> getParameterFields();

	void setParameterFields(Fields<IParameterField> parameterFields);

	Fields<IRunningTotalField> getRunningTotalFields();

	void setRunningTotalFields(Fields<IRunningTotalField> runningTotalFields);

	Fields<ISummaryField> getSummaryFields();

	void setSummaryFields(Fields<ISummaryField> summaryFields);

	Fields<IField> getResultFields();

	void setResultFields(Fields<IField> resultFields);
}
