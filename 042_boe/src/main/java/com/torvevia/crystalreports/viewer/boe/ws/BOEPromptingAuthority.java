/*
 * Decides which report parameters the user may change when a report on the server prompts for
 * values. The constructor queries the server through the shared logon adapter for the report's
 * processing info and prompts. It turns the report's parameters into a name-to-flag map with
 * BOEResolvePromptingStrategy. The check methods then look names up in that map, with the same
 * "name" or "name(subreport)" form that getNameFromPromptInfo produces.
 */
package com.torvevia.crystalreports.viewer.boe.ws;

import com.torvevia.crystalreports.designer.core.prompting.IPromptingAuthority;
import com.torvevia.dsws.biplatform.ResponseHolder;
import com.torvevia.dsws.reportengine.PromptInfo;
import com.torvevia.enterprise.crystalreport.CrystalReport;
import com.torvevia.enterprise.infoobject.InfoObject;

import java.util.Map;

/*pp*/class BOEPromptingAuthority implements IPromptingAuthority
{
	/*pp*/BOEPromptingAuthority(String reportCuid)
	{
		assert(reportCuid != null);

		WebServicesLogonAdapter logonAdapter =
			WebServicesHandler.getHandler().getLogonAdapter();

		// build the cuid of the object to lookup
		StringBuffer cuid = new StringBuffer("cuid://");
		cuid.append("<");
		cuid.append(reportCuid);
		cuid.append(">");
		cuid.append("@SI_PROCESSINFO, SI_PROMPTS, SI_PROMPT_USER_VIEWING");
		ResponseHolder responseHolder = logonAdapter.getInfoObjectByQuery(cuid.toString());

		InfoObject[] infoObjects = responseHolder.getInfoObjects().getInfoObject();
		// Only the first returned object is used, and it is cast to CrystalReport. With assertions
		// off, an empty result throws ArrayIndexOutOfBoundsException on the index below.
		assert(infoObjects.length > 0);
		CrystalReport report = (CrystalReport)infoObjects[0];
		promptableParameters =
			BOEResolvePromptingStrategy.buildPromptableParameterList(
					report.getPluginProcessingInterface().getReportParameters().getParameters());
	}

	/* (non-Javadoc)
	 * @see com.torvevia.crystalreports.designer.core.prompting.IPromptingAuthority#allowedToChangeValue(java.lang.String)
	 */
	public boolean allowedToChangeValue(String promptGroupName)
	{
		Boolean allowed = promptableParameters.get(promptGroupName);
		// A name missing from the map, or with a null flag, may be changed; only an explicit false
		// blocks it.
		if (allowed != null	&& allowed.booleanValue() == false)
		{
			return false;
		}
		return true;
	}

	boolean allowedToPrompt(PromptInfo prompts[])
	{
		// Returns false at the first prompt whose name is blocked; an empty array returns true.
		for (int i = 0; i < prompts.length; i++)
		{
			PromptInfo promptInfo = prompts[i];
			if (!allowedToChangeValue(BOEResolvePromptingStrategy.getNameFromPromptInfo(promptInfo)))
			{
				return false;
			}
		}
		return true;
	}

	private final Map<String, Boolean> promptableParameters;
}
