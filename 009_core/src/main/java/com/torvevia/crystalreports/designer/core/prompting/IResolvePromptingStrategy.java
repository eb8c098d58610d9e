package com.torvevia.crystalreports.designer.core.prompting;

import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;

import java.util.List;

/**
 * Where the values the user gives to the prompts of a report go. A strategy that also implements
 * {@link IPromptingAuthority} decides which prompt groups may be changed.
 */
public interface IResolvePromptingStrategy
{
	/** The report whose prompts are asked for: "" for the main report, else a subreport's name. */
	String getReportName();

	/**
	 * Takes the values given for one prompt of the group; the report SDK's exception passes
	 * through.
	 */
	void setPromptValue(PromptGroup promptGroup, IPrompt prompt, List<IPromptValue> valueList) throws ReportSDKException;
}
