// Stand-in for the report engine SDK (not served by any registry): the view-time filter, a selection formula applied while viewing and not saved with the report.
package com.dranetor.sdk.occa.report.application;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;

public class FilterController
{
	private final DataDefController dataDef;
	private String formulaText = "";

	FilterController(DataDefController dataDef)
	{
		this.dataDef = dataDef;
	}

	/** The filter formula's text ("" when there is none). */
	public String getFormulaText()
	{
		return formulaText;
	}

	public void setFormulaText(String text) throws ReportSDKException
	{
		formulaText = text == null ? "" : text;
		dataDef.document().fireAdvanced(1, ClientDocumentChangeType.recordFilter, null, null);
	}
}
