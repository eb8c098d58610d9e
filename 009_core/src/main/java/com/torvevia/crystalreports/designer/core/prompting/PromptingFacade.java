package com.torvevia.crystalreports.designer.core.prompting;

import com.dranetor.sdk.occa.report.data.IParameterField;
import com.dranetor.sdk.occa.report.data.ParameterField;
import com.dranetor.sdk.occa.report.lib.ReportSDKException;
import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.ReportDocument;
import com.torvevia.prompting.objectmodel.common.IPrompt;
import com.torvevia.prompting.objectmodel.common.IPromptValue;
import com.torvevia.reports.crprompting.CRPromptValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The prompts of a report (the main report or a subreport, as the strategy names it), one prompt
 * group per parameter field; the values given pass to the strategy.
 */
public class PromptingFacade
{
	private final ReportDocument document;
	private final IResolvePromptingStrategy strategy;
	private final String reportName;
	private List<PromptGroup> promptGroups;

	private PromptingFacade(ReportDocument document, IResolvePromptingStrategy strategy)
	{
		this.document = document;
		this.strategy = strategy;
		String name = strategy.getReportName();
		// Held as "" rather than null, so the length checks below can tell the main report from a
		// named subreport.
		this.reportName = name == null ? "" : name;
	}

	/**
	 * The prompts of the document; for a main document, of its subreport when the strategy names
	 * one.
	 */
	public static PromptingFacade create(ReportDocument document, IResolvePromptingStrategy strategy)
	{
		return new PromptingFacade(document, strategy);
	}

	/** The prompt groups of every parameter the report asks for. */
	public List<PromptGroup> getAllPromptGroups() throws ReportSDKException
	{
		// Built on the first call and kept. Later calls return the same PromptGroup objects and do
		// not re-read the report's parameter fields.
		if (promptGroups == null)
		{
			List<PromptGroup> groups = new ArrayList<PromptGroup>();
			for (IParameterField field : getParameterFields())
				groups.add(new PromptGroup(this, field));
			promptGroups = groups;
		}
		// A read-only view, so callers cannot change the cached list.
		return Collections.unmodifiableList(promptGroups);
	}

	/** The prompt groups of the parameters that prompt the user. */
	public List<PromptGroup> getInteractivePromptGroups() throws ReportSDKException
	{
		// A new list on each call, which the caller may change.
		List<PromptGroup> result = new ArrayList<PromptGroup>();
		for (PromptGroup group : getAllPromptGroups())
			if (group.getParameterField().getIsPromptToUser())
				result.add(group);
		return result;
	}

	public MainReportDocument getMainReportDocument()
	{
		return document.getMainDocument();
	}

	/** Whether the prompts are the main report's rather than a subreport's. */
	public boolean isMainReportDocument()
	{
		// A main document with a subreport name gives that subreport's prompts, so both conditions
		// are needed.
		return document instanceof MainReportDocument && reportName.length() == 0;
	}

	/** The name of the subreport whose prompts these are; "" for the main report. */
	String getSubreportName()
	{
		// A subreport document gives its own name. A main document gives the strategy's name,
		// which is "" when none is set.
		return document instanceof MainReportDocument ? reportName : document.getName();
	}

	/** The strategy when it decides which groups may change; null when every group may. */
	public IPromptingAuthority getPromptingAuthority()
	{
		return strategy instanceof IPromptingAuthority ? (IPromptingAuthority) strategy : null;
	}

	/** The report's parameter field behind the prompt as it is now; null when the report has none by that name. */
	public ParameterField getParameterField(IPrompt prompt, PromptGroup promptGroup) throws ReportSDKException
	{
		// Looked up by name in the report on every call, so the field returned is the one the
		// report holds now. A field of the same name that is not a ParameterField is passed over.
		for (IParameterField field : getParameterFields())
			if (field.getName().equals(prompt.getName()) && field instanceof ParameterField)
				return (ParameterField) field;
		return null;
	}

	public void setPromptValue(PromptGroup promptGroup, IPrompt prompt, List<IPromptValue> valueList) throws ReportSDKException
	{
		strategy.setPromptValue(promptGroup, prompt, valueList);
	}

	ReportDocument getReportDocument() throws ReportSDKException
	{
		// Only a main document looks up the subreport by name; any other document is used as it
		// is.
		return document instanceof MainReportDocument && reportName.length() > 0 ? ((MainReportDocument) document).getSubreport(reportName) : document;
	}

	private List<IParameterField> getParameterFields() throws ReportSDKException
	{
		return getReportDocument().getDataDefController().getParameterFieldController().getPromptParameterFields(null);
	}

	/** The item's description, with its value unless values are hidden; the value alone without a description. */
	public static String getDisplayStringFromLOVItem(LOVItem item, boolean hideValue)
	{
		String description = item.getDescription();
		// A null or empty description shows the value alone, whatever hideValue says.
		if (description == null || description.length() == 0)
			return getDisplayStringFromPromptValue((CRPromptValue) item.getValue());
		if (hideValue)
			return description;
		// The value and the description are joined by " - ".
		return getDisplayStringFromPromptValue((CRPromptValue) item.getValue()) + " - " + description;
	}

	public static String getDisplayStringFromPromptValue(CRPromptValue value)
	{
		return PromptingUtilsHelper.getFormattedPromptValue(value);
	}
}
