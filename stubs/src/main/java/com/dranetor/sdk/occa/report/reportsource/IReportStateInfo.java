// Stand-in for the report engine SDK (not served by any registry): the run-time state of a report: parameter values, logons, selection formulas and interactive sorts.
package com.dranetor.sdk.occa.report.reportsource;

import com.dranetor.sdk.occa.report.data.ConnectionInfos;
import com.dranetor.sdk.occa.report.data.Fields;
import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.lib.IClone;

public interface IReportStateInfo extends IClone
{
	Fields<IParameterField> getParameterFields();

	void setParameterFields(Fields<IParameterField> parameterFields);

	ConnectionInfos getDatabaseLogOnInfos();

	void setDatabaseLogOnInfos(ConnectionInfos databaseLogOnInfos);

	String getSelectionFormula();

	void setSelectionFormula(String selectionFormula);

	String getGroupSelectionFormula();

	void setGroupSelectionFormula(String groupSelectionFormula);

	String getViewTimeSelectionFormula();

	void setViewTimeSelectionFormula(String viewTimeSelectionFormula);

	SortInfos getInteractiveSortInfos();

	void setInteractiveSortInfos(SortInfos interactiveSortInfos);

	boolean getClientSupportsCaching();

	void setClientSupportsCaching(boolean clientSupportsCaching);
}
