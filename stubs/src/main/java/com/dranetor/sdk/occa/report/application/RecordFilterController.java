// Stand-in for the report engine SDK (not served by any registry): changes the record selection formula.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.data.IFilter;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class RecordFilterController
{
	private final DataDefController dataDef;

	RecordFilterController(DataDefController dataDef)
	{
		this.dataDef = dataDef;
	}

	/** The record selection formula's text ("" when there is none). */
	public String getFormulaText()
	{
		String text = dataDef.definition().getRecordFilter().getText();
		return text == null ? "" : text;
	}

	public void setFormulaText(String text) throws ReportSDKException
	{
		dataDef.document().change("Record Selection", () -> {
			dataDef.definition().getRecordFilter().setText(text);
			dataDef.document().fireAdvanced(1, ClientDocumentChangeType.recordFilter, null, null);
		});
	}

	public void modify(IFilter filter) throws ReportSDKException
	{
		dataDef.document().change("Record Selection", () -> {
			dataDef.definition().setRecordFilter((IFilter) filter.clone(true));
			dataDef.document().fireAdvanced(1, ClientDocumentChangeType.recordFilter, null, null);
		});
	}
}
