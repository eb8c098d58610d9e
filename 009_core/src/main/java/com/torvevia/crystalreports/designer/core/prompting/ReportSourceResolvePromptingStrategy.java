package com.torvevia.crystalreports.designer.core.prompting;

import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.dranetor.sdk.occa.report.reportsource.IReportSource;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.reports.crprompting.PromptingUtils;

import java.util.List;

/**
 * Prompts for the report (the main report, or the named subreport) of a report source and gives
 * the values to the report's parameter fields as their current values.
 */
public class ReportSourceResolvePromptingStrategy implements IResolvePromptingStrategy
{
	private final IReportSource reportSource;
	private final String reportName;

	public ReportSourceResolvePromptingStrategy(IReportSource reportSource)
	{
		// "" stands for the main report.
		this(reportSource, "");
	}

	public ReportSourceResolvePromptingStrategy(IReportSource reportSource, String reportName)
	{
		this.reportSource = reportSource;
		// Null becomes "", the form the facade reads as the main report.
		this.reportName = reportName == null ? "" : reportName;
	}

	public String getReportName()
	{
		return reportName;
	}

	public void setPromptValue(PromptGroup promptGroup, IPrompt prompt, List<IPromptValue> valueList) throws ReportSDKException
	{
		PromptingFacade facade = promptGroup.getPromptingFacade();
		// Fetched fresh, so the comparison below is made against the field's values as they are
		// now.
		ParameterField field = facade.getParameterField(prompt, promptGroup);
		// values the field already holds are no change (Cancel writes the prompts' first values back)
		if (field == null || PromptingUtils.createPrompt(field).getValues().equals(valueList))
			return;
		// The report's field is not changed in place. A clone gets the new values, and the
		// controller is given both the original and the clone.
		ParameterField changed = (ParameterField) field.clone(true);
		changed.setCurrentValues(PromptingUtils.toParameterValues(valueList));
		// When a subreport is named, getReportDocument resolves to it, so the change lands in that
		// subreport's fields.
		facade.getReportDocument().getDataDefController().getParameterFieldController().modify(field, changed);
	}
}
