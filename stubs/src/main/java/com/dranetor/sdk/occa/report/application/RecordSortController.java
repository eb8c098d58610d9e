// Stand-in for the report engine SDK (not served by any registry): adds, changes and removes record sorts.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.ISort;
import com.dranetor.sdk.occa.report.data.Sorts;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class RecordSortController
{
	private final DataDefController dataDef;

	RecordSortController(DataDefController dataDef)
	{
		this.dataDef = dataDef;
	}

	private Sorts sorts()
	{
		return dataDef.definition().getRecordSorts();
	}

	private void check(int index, int max) throws ReportSDKException
	{
		if (index < 0 || index > max)
			ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "No record sort at " + index);
	}

	/** Adds a sort at the index (-1: last); a field is sorted on once only. */
	public void add(int index, ISort sort) throws ReportSDKException
	{
		int at = index < 0 ? sorts().size() : index;
		check(at, sorts().size());
		for (ISort s : sorts())
			if (s.getSortField() != null && sort.getSortField() != null && s.getSortField().getFormulaForm().equalsIgnoreCase(sort.getSortField().getFormulaForm()))
				ReportSDKException.throwReportSDKException(ReportClientDocument.FAILED, "Already sorted on " + sort.getSortField().getFormulaForm());
		dataDef.document().change("Record Sort", () -> {
			sorts().add(at, sort);
			dataDef.document().fireAdvanced(0, ClientDocumentChangeType.recordSort, Integer.toString(at), null);
		});
	}

	public void remove(int index) throws ReportSDKException
	{
		check(index, sorts().size() - 1);
		dataDef.document().change("Record Sort", () -> {
			sorts().remove(index);
			dataDef.document().fireAdvanced(2, ClientDocumentChangeType.recordSort, Integer.toString(index), null);
		});
	}

	public void modify(int index, ISort sort) throws ReportSDKException
	{
		check(index, sorts().size() - 1);
		dataDef.document().change("Record Sort", () -> {
			sorts().set(index, (ISort) sort.clone(true));
			dataDef.document().fireAdvanced(1, ClientDocumentChangeType.recordSort, Integer.toString(index), null);
		});
	}
}
