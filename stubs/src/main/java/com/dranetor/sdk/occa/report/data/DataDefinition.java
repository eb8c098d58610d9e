// Stand-in for the report engine SDK (not served by any registry): the data part of a report: groups, sorts, selection formulas and fields.
package com.dranetor.sdk.occa.report.data;

import com.dranetor.sdk.occa.report.lib.ModelObject;

public class DataDefinition extends ModelObject implements IDataDefinition
{
	private Groups groups = new Groups();
	private Sorts recordSorts = new Sorts();
	private IFilter recordFilter = new Filter();
	private IFilter groupFilter = new Filter();
	private Fields<IFormulaField> formulaFields = new Fields<IFormulaField>();
	private Fields<IParameterField> parameterFields = new Fields<IParameterField>();
	private Fields<IRunningTotalField> runningTotalFields = new Fields<IRunningTotalField>();
	private Fields<ISummaryField> summaryFields = new Fields<ISummaryField>();
	private Fields<IField> resultFields = new Fields<IField>();

	public Groups getGroups()
	{
		return groups;
	}

	public void setGroups(Groups groups)
	{
		this.groups = groups;
	}

	public Sorts getRecordSorts()
	{
		return recordSorts;
	}

	public void setRecordSorts(Sorts recordSorts)
	{
		this.recordSorts = recordSorts;
	}

	public IFilter getRecordFilter()
	{
		return recordFilter;
	}

	public void setRecordFilter(IFilter recordFilter)
	{
		this.recordFilter = recordFilter;
	}

	public IFilter getGroupFilter()
	{
		return groupFilter;
	}

	public void setGroupFilter(IFilter groupFilter)
	{
		this.groupFilter = groupFilter;
	}

	public Fields<IFormulaField> getFormulaFields()
	{
		return formulaFields;
	}

	public void setFormulaFields(Fields<IFormulaField> formulaFields)
	{
		this.formulaFields = formulaFields;
	}

	public Fields<IParameterField> getParameterFields()
	{
		return parameterFields;
	}

	public void setParameterFields(Fields<IParameterField> parameterFields)
	{
		this.parameterFields = parameterFields;
	}

	public Fields<IRunningTotalField> getRunningTotalFields()
	{
		return runningTotalFields;
	}

	public void setRunningTotalFields(Fields<IRunningTotalField> runningTotalFields)
	{
		this.runningTotalFields = runningTotalFields;
	}

	public Fields<ISummaryField> getSummaryFields()
	{
		return summaryFields;
	}

	public void setSummaryFields(Fields<ISummaryField> summaryFields)
	{
		this.summaryFields = summaryFields;
	}

	public Fields<IField> getResultFields()
	{
		return resultFields;
	}

	public void setResultFields(Fields<IField> resultFields)
	{
		this.resultFields = resultFields;
	}
}
