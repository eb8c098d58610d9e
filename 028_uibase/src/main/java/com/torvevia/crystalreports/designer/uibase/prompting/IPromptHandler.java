/*
 * Contract for a handler that runs prompting on a main report.
 */
package com.torvevia.crystalreports.designer.uibase.prompting;

import com.torvevia.crystalreports.designer.core.MainReportDocument;
import com.torvevia.crystalreports.designer.core.prompting.IResolvePromptingStrategy;

public interface IPromptHandler
{
	/**
	 * The calling helper returns this result unchanged and reports any thrown exception.
	 */
	boolean doPrompting(MainReportDocument document, IResolvePromptingStrategy resolvePromptingStrategy) throws Exception;

}
