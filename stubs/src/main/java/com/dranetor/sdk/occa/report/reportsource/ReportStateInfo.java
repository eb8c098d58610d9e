// Stand-in for the report engine SDK (not served by any registry): the run-time state of a report.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.ModelObject;

public class ReportStateInfo extends ModelObject implements IReportStateInfo
{
	private Fields<IParameterField> parameterFields;
	private ConnectionInfos databaseLogOnInfos;
	private String selectionFormula;
	private String groupSelectionFormula;
	private String viewTimeSelectionFormula;
	private SortInfos interactiveSortInfos;
	private boolean clientSupportsCaching = true;

	public Fields<IParameterField> getParameterFields()
	{
		return parameterFields;
	}

	public void setParameterFields(Fields<IParameterField> parameterFields)
	{
		this.parameterFields = parameterFields;
	}

	public ConnectionInfos getDatabaseLogOnInfos()
	{
		return databaseLogOnInfos;
	}

	public void setDatabaseLogOnInfos(ConnectionInfos databaseLogOnInfos)
	{
		this.databaseLogOnInfos = databaseLogOnInfos;
	}

	public String getSelectionFormula()
	{
		return selectionFormula;
	}

	public void setSelectionFormula(String selectionFormula)
	{
		this.selectionFormula = selectionFormula;
	}

	public String getGroupSelectionFormula()
	{
		return groupSelectionFormula;
	}

	public void setGroupSelectionFormula(String groupSelectionFormula)
	{
		this.groupSelectionFormula = groupSelectionFormula;
	}

	public String getViewTimeSelectionFormula()
	{
		return viewTimeSelectionFormula;
	}

	public void setViewTimeSelectionFormula(String viewTimeSelectionFormula)
	{
		this.viewTimeSelectionFormula = viewTimeSelectionFormula;
	}

	public SortInfos getInteractiveSortInfos()
	{
		return interactiveSortInfos;
	}

	public void setInteractiveSortInfos(SortInfos interactiveSortInfos)
	{
		this.interactiveSortInfos = interactiveSortInfos;
	}

	public boolean getClientSupportsCaching()
	{
		return clientSupportsCaching;
	}

	public void setClientSupportsCaching(boolean clientSupportsCaching)
	{
		this.clientSupportsCaching = clientSupportsCaching;
	}
}
